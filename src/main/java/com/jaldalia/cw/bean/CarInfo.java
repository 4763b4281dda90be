/*
 * Holds three key-name constants, hphm, lng and lat, as static strings.
 */
package com.jaldalia.cw.bean;

//实时车辆信息  （用于地图标注（车辆图标））
public class CarInfo {
	public static String HPHM = "hphm";
	public static String LNG = "lng";
	public static String LAT = "lat";
}
