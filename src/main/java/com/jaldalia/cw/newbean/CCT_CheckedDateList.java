package com.jaldalia.cw.newbean;

import java.util.List;

/**
 * The dates that have a stored car check.
 */
public class CCT_CheckedDateList extends BaseBean {
	public List<String> data;
}
