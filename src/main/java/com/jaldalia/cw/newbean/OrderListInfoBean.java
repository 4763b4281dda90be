/*
 * Holds one order's display strings and its list of OrderListButtonsBean actions behind getters
 * only. Every value, price, count and creation time included, stays a raw string with no parsing
 * or checks, so callers convert numbers themselves and must allow for null fields or a null
 * buttons list.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

/**
 * One order with its action buttons.
 */
public class OrderListInfoBean {
	private String status;
	private String status_content;
	private String orderno;
	private String ordername;
	private String remark;
	private String create_time;
	private String totalcount;
	private String price;
	private String pic;
	private String front_url;
	private List<OrderListButtonsBean> buttons;
	public String getStatus() {
		return status;
	}
	public String getStatus_content() {
		return status_content;
	}
	public String getOrderno() {
		return orderno;
	}
	public String getOrdername() {
		return ordername;
	}
	public String getRemark() {
		return remark;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getTotalcount() {
		return totalcount;
	}
	public String getPrice() {
		return price;
	}
	public String getPic() {
		return pic;
	}
	public String getFront_url() {
		return front_url;
	}
	public List<OrderListButtonsBean> getButtons() {
		return buttons;
	}
}
