package com.jaldalia.cw.newbean;

/**
 * Today's figures for the car tab: mileage, hours since the last check and the alarm counts.
 */
public class XCJLMainPageBean extends BaseBean {
	private String today_mile;
	private String tolast_time;
	private String today_alarm;
	private String fdbj;
	private String cgbj;
	private String tcbj;
	public String gettoday_mile() {
		return today_mile;
	}
	public String gettolast_time() {
		return tolast_time;
	}
	public String gettoday_alarm() {
		return today_alarm;
	}
	public String getfdbj() {
		return fdbj;
	}
	public String getcgbj() {
		return cgbj;
	}
	public String gettcbj() {
		return tcbj;
	}
}
