package com.jaldalia.cw.newbean;

import java.util.ArrayList;

/**
 * The dates that have a driving log.
 */
public class CCT_XSGJ_DateBean {
	private ArrayList<String> date_list;
	public ArrayList<String> getDate_list() {
		return date_list;
	}
}
