package com.jaldalia.cw.newbean;

import java.util.List;

/**
 * A page of alarm records.
 */
public class CCT_BJListBean {
	private List<CCT_BJItemBean> data;
	public List<CCT_BJItemBean> getData() {
		return data;
	}
}
