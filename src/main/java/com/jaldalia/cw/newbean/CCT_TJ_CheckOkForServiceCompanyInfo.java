package com.jaldalia.cw.newbean;

/**
 * The service offer shown with a good check result.
 */
public class CCT_TJ_CheckOkForServiceCompanyInfo {
	public String img_url;
	public String supplier;
	public String name;
	public String current_price;
	public String origin_price;
	public String url;
}
