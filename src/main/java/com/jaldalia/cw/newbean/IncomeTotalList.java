/*
 * Wraps the income totals under data. Every figure, year included, is a string.
 */
package com.jaldalia.cw.newbean;

/**
 * The income totals.
 */
public class IncomeTotalList {
	public Data data;
	public static class Data {
		public String totalIncome;
		public String year;
		public String lastyearsum;
		public String expiretime;
		public String is_chuxian;
	}
}
