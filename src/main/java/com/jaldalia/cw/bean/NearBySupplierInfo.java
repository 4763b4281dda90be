package com.jaldalia.cw.bean;

//附近服务商
public class NearBySupplierInfo {
	public static String LAT = "lat";
	public static String LNG = "lng";
	public static String SUPPLIER_ADDR = "supplier_addr";
	/**
	 * Despite the goods wording in the comments, these are the supplier's own id, name, phone and
	 * logo.
	 */
	public static String SID = "sid"; //商品编号
	public static String NAME = "name"; //商品名称
	public static String PHONE = "phone"; //商品电话
	public static String LOGO = "logo"; //商品logo
	public static String DISTANCE = "distance";
	public static String GOODSLIST = "goodslist";// 商品列表
	/**
	 * The goodslist_ prefixed keys do not match the gid, name and buy_count keys inside each
	 * goodslist entry.
	 */
	public static String GOODSLIST_GID = "goodslist_gid";// 商品号
	public static String GOODSLIST_NAME = "goodslist_name";// 商品名
	public static String GOODSLIST_BUY_COUNT  = "goodslist_buy_count";// 商品销量
	public static String SERVICEINFO = "serviceInfo";// 服务
}
/**
 * 
 * "lat": "",		纬度
 * "lng": "",		经度
 * "supplier_addr": "",	商家
 * "sid": "",	商品编号
 * "name": ""
 * "phone": ""
 * "logo": ""
 * "distance": ""
 *                          
 *"type": [                  goodslist
 *	 	"gid": "",		商品编号
 *       "name": ""		商品名
 *       "buy_count": "",
 *                  serviceInfo
 *           "服务": ""
 * 
 * 
 * id	商品编号
name	商品名
supplier	供应商
owner	车主
brief	商品简介
detail	商品详情
parameter	商品参数
color	商品颜色
tag	标签
origin_price	原价
promote_price	促销价
img_url	配图
sold	销量
stock	库存
seo_keyword	SEO关键字"
 * 
 */
