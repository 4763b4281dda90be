/*
 * One favourite good as read-only strings. price and old_price stay text, so any sum or comparison
 * needs parsing first.
 */
package com.jaldalia.cw.newbean;

/**
 * One favourite good.
 */
public class CollectionIndexInfoBean {
	private String id;
	private String name;
	private String price;
	private String old_price;
	private String pic;
	private String detail_url;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public String getOld_price() {
		return old_price;
	}
	public String getPic() {
		return pic;
	}
	public String getDetail_url() {
		return detail_url;
	}
}
