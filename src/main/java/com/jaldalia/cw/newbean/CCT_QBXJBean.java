/*
 * Holds a reply's code and message from BaseBean plus a list of statistics items. Each item is a
 * set of strings with getters only, and no setters or constructor in this class fill them.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

/**
 * Trip statistics over a date range; the keys match JXTXCJLMile.
 */
public class CCT_QBXJBean extends BaseBean {
	/**
	 * A list, one Item per entry as sent.
	 */
	public List<Item> data;
	/**
	 * Every figure, durations, distances, speeds, fuel and counts alike, is kept as a string with
	 * no unit attached. Callers must parse and format each one, and handle a missing value as
	 * null.
	 */
	public static class Item {
		private String driverLong;
		private String waiteLong;
		private String stopLong;
		private String routeLong;
		private String mileage;
		private String avgDriverSpeed;
		private String avgHotSpeed;
		private String highSpeed;
		private String oil;
		private String averageYh;
		private String speedUpTimes;
		private String speedDownTimes;
		private String count;
		public String getDriverLong() {
			return driverLong;
		}
		public String getWaiteLong() {
			return waiteLong;
		}
		public String getStopLong() {
			return stopLong;
		}
		public String getRouteLong() {
			return routeLong;
		}
		public String getMileage() {
			return mileage;
		}
		public String getAvgDriverSpeed() {
			return avgDriverSpeed;
		}
		public String getAvgHotSpeed() {
			return avgHotSpeed;
		}
		public String getHighSpeed() {
			return highSpeed;
		}
		public String getOil() {
			return oil;
		}
		public String getAverageYh() {
			return averageYh;
		}
		public String getSpeedUpTimes() {
			return speedUpTimes;
		}
		public String getSpeedDownTimes() {
			return speedDownTimes;
		}
		public String getCount() {
			return count;
		}
	}
}
