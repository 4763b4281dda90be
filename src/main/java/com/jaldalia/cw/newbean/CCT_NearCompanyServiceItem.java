package com.jaldalia.cw.newbean;

/**
 * One nearby service company; serviceInfo is shown as text.
 */
public class CCT_NearCompanyServiceItem {
	public String lat;
	public String lng;
	public String supplier_addr;
	public String sid;
	public String name;
	public String phone;
	public String logo;
	public String distance;
	public String serviceInfo;
}
