package com.jaldalia.cw.newbean;

/**
 * One trip. gps is "lng,lat|lng,lat…"; add_s and add_e are filled in by the app.
 */
public class XCJL_Item {
	public String gps;
	public String startTime;
	public String stopTime;
	public String driverLc;
	public String averageDriverSpeed;
	public String driverYh;
	public String averageYh;
	public String speedOverTimes;
	public String speedUpTimes;
	public String speedDownTimes;
	public String add_s;
	public String add_e;
}
