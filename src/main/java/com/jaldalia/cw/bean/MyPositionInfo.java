/*
 * Six key-name strings; Province and Area are capitalised, and key matching is case-sensitive.
 */
package com.jaldalia.cw.bean;

public class MyPositionInfo {
	public static String LNG = "lng";
	public static String LAT = "lat";
	public static String CITY = "city";
	public static String Province = "Province";
	public static String Area = "Area";
	public static String ADDR = "addr";
}
