package com.jaldalia.cw.bean;

import java.util.List;

/**
 * Positions sent over the OBD link.
 */
public class OBD_PostionBean {
	private List<OBD_Position> data;
	public List<OBD_Position> getData() {
		return data;
	}
}
