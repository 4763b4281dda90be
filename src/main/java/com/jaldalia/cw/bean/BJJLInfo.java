package com.jaldalia.cw.bean;

//违章报警
public class BJJLInfo {
	/**
	 * Field names read from a violation alarm record. Each value must match the server's key
	 * exactly.
	 */
	public static String HPHM = "hphm";
	public static String WID = "wid";//违章类型
	public static String DEVICE_ID = "device_id";
	public static String CREATE_TIME = "create_time";
	public static String TYPE = "type";
	public static String LAT = "lat";
	public static String LNG = "lng";
	public static String TYPE_ID = "type_id";
	
	public static String CONTENT = "content";
	public static String ADDRESS = "address";
	
	/**
	 * Key "tishi", distinct from CONTENT.
	 */
	public static String TiShi = "tishi";
}
/**
        "cnt": "",		违章次数
        "desc": "",		描述
        "points": "",	扣分
        "time": "",		违章时间
        "addr": "",		违章地点
        "source": "",	接口提供单位
        "city": ""		城市    
*/
