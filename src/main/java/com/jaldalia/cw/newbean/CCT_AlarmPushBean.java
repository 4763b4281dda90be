/*
 * Wraps one alarm record under data. Every field, lat and lng included, is a string, so a reader
 * must parse the coordinates and the flags before using them as numbers or switches.
 */
package com.jaldalia.cw.newbean;

/**
 * One alarm record fetched for a push message.
 */
public class CCT_AlarmPushBean {
	public Data data;
	public static class Data {
		public String id;
		public String device_id;
		public String create_time;
		public String content;
		public String is_delete;
		public String is_read;
		public String type;
		public String type_id;
		public String tishi;
		public String hphm;
		public String lat;
		public String lng;
	}
}
