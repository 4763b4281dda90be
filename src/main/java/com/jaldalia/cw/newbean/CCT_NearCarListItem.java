package com.jaldalia.cw.newbean;

/**
 * One bound car and its last position.
 */
public class CCT_NearCarListItem {
	public String hphm;
	public String lat;
	public String lng;
}
