/*
 * Collects unrelated static helpers: MD5 hex digest, network type, GPS to Baidu coordinates
 * through PositionUtil, parsing a flat key:value string, reading manifest meta-data, and
 * formatting or parsing dates with the China locale. The parsing date helpers read yyyy-MM-dd
 * after trimming, and the helpers that catch errors log them and return an empty string, null or
 * the input.
 */
package com.jaldalia.cw.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapapi.model.LatLng;
import com.jaldalia.cw.bean.Gps;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utils {

	/**
	 * MD5加密，返回32位小写十六进制串
	 */
	public static String encode(String str) {
		try {
			byte[] bs = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bs) {
				// Masking gives the byte as 0 to 255 in an int, so each prints as exactly two hex
				// digits and 16 bytes make 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 网络状态：0无网络，1 WIFI，2 其他网络
	 */
	public static int checkNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as 0.
		if (ni == null || !ni.isConnected()) {
			return 0;
		}
		// Any connected type other than WiFi, such as mobile data, gives 2.
		return ni.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * GPS坐标转百度坐标
	 */
	public static LatLng gpsToBaidu(LatLng ll) {
		// PositionUtil converts WGS84 only to GCJ02, so the point passes through GCJ02 to reach
		// BD09.
		Gps gcj = PositionUtil.gps84_To_Gcj02(ll.latitude, ll.longitude);
		Gps bd = PositionUtil.gcj02_To_Bd09(gcj.getWgLat(), gcj.getWgLon());
		return new LatLng(bd.getWgLat(), bd.getWgLon());
	}

	/**
	 * "key:value,key:value"（键值可带双引号）转为Map
	 */
	public static Map<String, String> transStringToMap(String str) {
		Map<String, String> map = new HashMap<String, String>();
		// Splits on every comma, so a value holding a comma is cut; items with no colon or
		// starting with one are skipped, only the first colon splits so time:12:30 keeps 12:30, a
		// later duplicate key wins, and a null str throws.
		for (String item : str.split(",")) {
			int i = item.indexOf(':');
			if (i > 0) {
				map.put(unquote(item.substring(0, i)), unquote(item.substring(i + 1)));
			}
		}
		return map;
	}

	private static String unquote(String s) {
		s = s.trim();
		// One pair of surrounding quotes is removed after trimming; a lone quote is kept.
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			s = s.substring(1, s.length() - 1);
		}
		return s;
	}

	/**
	 * 读取AndroidManifest中application的meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares none, and getString gives null for a
			// missing key or a non-string value.
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String format(String pattern, Date date) {
		// A fresh formatter per call, so no formatter is shared between threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getCurrentTime() {
		return format("yyyy-MM-dd", new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTimeOnSeconds() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	public static String getCurrentYear() {
		return format("yyyy", new Date());
	}

	/**
	 * 日期显示格式转换：1 yyyy-MM-dd转MM月dd日，2 yyyy-MM-dd转yyyy年MM月dd日
	 */
	public static String tihuan(int type, String date) {
		try {
			// Only the part before the first space is used. Input with fewer than three parts
			// throws inside the try and yields an empty string, as does any type other than 1 or
			// 2.
			String[] d = date.split(" ")[0].split("-");
			switch (type) {
			case 1:
				return d[1] + "月" + d[2] + "日";
			case 2:
				return d[0] + "年" + d[1] + "月" + d[2] + "日";
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static Calendar parseDay(String date) throws Exception {
		Calendar c = Calendar.getInstance();
		// parse ignores text after the date, so a trailing time is dropped, and the default
		// lenient parsing rolls out-of-range fields over, as month 13 becomes January of the next
		// year.
		c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim()));
		return c;
	}

	/** yyyy-MM-dd 对应的星期，如"星期一" */
	public static String getDayOfWeek(String date) {
		try {
			String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one and a
			// table that starts with Sunday.
			return weeks[parseDay(date).get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 日期(可带时间)的日期部分 yyyy-MM-dd */
	public static String getDay(String date) {
		try {
			return format("yyyy-MM-dd", parseDay(date).getTime());
		} catch (Exception e) {
			e.printStackTrace();
			// Unparseable input is returned as given.
			return date;
		}
	}

	/** 本周的周一(mon)和周日(sun)，yyyy-MM-dd */
	public static Map<String, String> getWeekDay() {
		Calendar c = Calendar.getInstance();
		// 以周一为一周的第一天
		int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -offset);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mon", format("yyyy-MM-dd", c.getTime()));
		// Six days after Monday is the same week's Sunday.
		c.add(Calendar.DAY_OF_MONTH, 6);
		map.put("sun", format("yyyy-MM-dd", c.getTime()));
		return map;
	}

	/** 本月的第一天(monthF)和最后一天(monthL)，yyyy-MM-dd */
	public static Map<String, String> getMonthDate() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		Map<String, String> map = new HashMap<String, String>();
		map.put("monthF", format("yyyy-MM-dd", c.getTime()));
		// getActualMaximum follows the month's real length, so February gives 28 or 29.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		map.put("monthL", format("yyyy-MM-dd", c.getTime()));
		return map;
	}

	public static int dip2px(Context context, int dp) {
		// The int widens to float and gets the same rounding as DensityUtil.
		return DensityUtil.dip2px(context, dp);
	}
}
