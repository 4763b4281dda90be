package com.jaldalia.cw.bean;

/**
 * The geofence: weilan_on ("0" when none is set), weilan_location ("lng,lat") and weilan_mile (km).
 */
public class Dzwl_GetValue {
	public Data data;
	public static class Data {
		public String weilan_on;
		public String weilan_location;
		public String weilan_mile;
	}
}
