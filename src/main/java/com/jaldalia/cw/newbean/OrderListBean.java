/*
 * Carries a list of order entries in data, on top of whatever BaseBean holds.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

/**
 * The user's orders.
 */
public class OrderListBean extends BaseBean {
	private List<OrderListInfoBean> data;
	public List<OrderListInfoBean> getData() {
		return data;
	}
}
