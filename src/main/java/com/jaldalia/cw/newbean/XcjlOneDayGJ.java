package com.jaldalia.cw.newbean;

import java.util.ArrayList;

/**
 * The trips of one day.
 */
public class XcjlOneDayGJ extends BaseBean {
	public ArrayList<XCJL_Item> data;
}
