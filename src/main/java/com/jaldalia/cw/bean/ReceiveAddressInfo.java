package com.jaldalia.cw.bean;

//收货地址
public class ReceiveAddressInfo {
	/**
	 * Keys for one shipping address record.
	 */
	public static String ID = "id";
	public static String PROVINCE = "province";
	public static String CITY = "city";
	public static String AREA = "area";
	public static String CONTACTS = "contacts";
	public static String PHONE = "phone";
	public static String ADDRESS = "address";
	public static String CODE = "code";
	public static String USER_ID = "user_id";
	/**
	 * The value is "1" when this is the default address.
	 */
	public static String DEFAULT = "default";
}
//{
//"id": "",		编号
//"province": "",	省
//"city": "",		市
//"area": "",		区
//"contacts": "",		联系人
//"phone": "",		电话
//"address": "",		地址
//"code": "",			邮编
//"user_id": "",		用户ID
//"default": ""		是否默认,1:是
//}
