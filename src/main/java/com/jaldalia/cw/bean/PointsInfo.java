package com.jaldalia.cw.bean;

/**
 * Keys for each point in the "list" array.
 */
public class PointsInfo {
	public static String LNG = "lng";
	public static String LAT = "lat";
	public static String TIME = "time";
}
//	"list": [
//			{ 
//				"lng": "",	经度
//				"lat": "",	纬度
//				"time": ""	时间
//			}
//		]
