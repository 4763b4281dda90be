package com.jaldalia.cw.newbean;

/**
 * Reply to setting the maintenance interval: repairmile, the km left to the next service.
 */
public class CCTSheZhiBaoYangList {
	private String repairmile;
	public String getRepairmile() {
		return repairmile;
	}
}
