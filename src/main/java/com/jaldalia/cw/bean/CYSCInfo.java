package com.jaldalia.cw.bean;

//车友商城
public class CYSCInfo {
	/**
	 * JSON field names for mall ads and goods entries.
	 */
	public static String ADS = "ads";
	public static String CONTENT = "content";
	public static String LINKURL = "linkurl";
	public static String GOODSLIST = "goodslist";// 商品列表
	/**
	 * GID and GID_ both mean the goods number, but they read different keys: "gid" and "id".
	 */
	public static String GID = "gid";// 商品编号
	public static String GID_ = "id";// 商品编号
	public static String NAME = "name";
	public static String SUPPLIER = "supplier";
	public static String BRIEF = "brief";//商品简要介绍
	public static String DETAIL = "detail";//商品详情
	public static String PARAMETER = "parameter";//商品参数
	public static String COLOR = "color";//商品颜色
	public static String TAG = "tag";//商品标签
	public static String ORIGIN_PRICE = "origin_price";//商品原价
	public static String PROMOTE_PRICE = "promote_price";//商品促销价
	public static String IMG_URL = "img_url";//商品图片
	public static String SOLD = "sold";//商品已售数量
	public static String STOCK = "stock";//商品库存
	public static String SEO_KEYWORD = "seo_keyword";//SEO关键字
	public static String MARK = "mark";
	public static String PHONE = "phone"; //电话号码
	
	/**
	 * Key "goodDriver" is camel case, unlike the snake-case keys above.
	 */
	public static String GOOD_DRIVER= "goodDriver";
	
}
		/**
        "ads": "",	广告
        "gid": "",	商品随机ID
        "name": "",	商品名
        "brief": "",	商品简要介绍
        "detail": "",
        "parameter": "",	商品参数
        "color": "",	
        "origin_price": "",  原价(暂不采用)
        "tag": "",		标签
        "img_url": "",	配图(有多张)
        "promote_price": "",
        "sold": "",		销量
        "stock": "",	库存
        "seo_keyword": ""
		*/
