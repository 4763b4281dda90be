package com.jaldalia.cw.newbean;

/**
 * Income and driving figures of one day.
 */
public class IncomeItem {
	public String date;
	public String time;
	public String income;
	public String earn;
	public String badAct;
	public String mile;
	public String avgSpeed;
	public String yh;
}
