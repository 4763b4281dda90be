/*
 * Converts coordinates between three datums: WGS84 to GCJ02 by adding offsets from two polynomial
 * and sine series centred on longitude 105 and latitude 35, turned into degrees with the
 * ellipsoid's radii at that latitude, and GCJ02 to and from BD09 by a small polar tweak plus a
 * fixed shift. Each method returns a new Gps with latitude first.
 */
package com.jaldalia.cw.util;

import com.jaldalia.cw.bean.Gps;

/**
 * 坐标系转换：WGS84(GPS) / GCJ02(国测局) / BD09(百度)
 */
public class PositionUtil {
	private static final double pi = Math.PI;
	/**
	 * Angular frequency of the small sine and cosine wobbles in the BD09 conversions.
	 */
	private static final double x_pi = Math.PI * 3000.0 / 180.0;
	// 克拉索夫斯基椭球的长半轴与偏心率平方
	private static final double a = 6378245.0;
	private static final double ee = 0.00669342162296594323;

	/** GPS坐标转国测局坐标 */
	public static Gps gps84_To_Gcj02(double lat, double lon) {
		// Both series take the longitude offset as their first argument and the latitude offset as
		// the second.
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * pi;
		double magic = Math.sin(radLat);
		magic = 1 - ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// The series values are treated as arc lengths and divided by the meridian and parallel
		// radii of curvature at this latitude, then times 180/pi to get degrees.
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
		dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
		return new Gps(lat + dLat, lon + dLon);
	}

	/** 国测局坐标转百度坐标 */
	public static Gps gcj02_To_Bd09(double gg_lat, double gg_lon) {
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		// Latitude gains 0.006 and longitude 0.0065; bd09_To_Gcj02 removes these first, then
		// undoes the radius and angle tweaks, so a round trip comes back close but not exact.
		return new Gps(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	/** 百度坐标转国测局坐标 */
	public static Gps bd09_To_Gcj02(double bd_lat, double bd_lon) {
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		return new Gps(z * Math.sin(theta), z * Math.cos(theta));
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		return ret;
	}
}
