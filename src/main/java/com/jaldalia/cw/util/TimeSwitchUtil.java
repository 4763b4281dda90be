/*
 * Converts Date objects and formatted strings to and from Unix timestamps in whole seconds, and
 * turns an elapsed minute count or a "yyyy-MM-dd HH:mm:ss" string into short display text; the
 * static methods share no state beyond the logging Tag.
 */
package com.jaldalia.cw.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 时间戳和时间转换类
 * 
 *
 */
public class TimeSwitchUtil {

	private static String Tag = "TimeSwitchUtil";

	/***
	 * 将一个时间顺换为long
	 * 
	 * @return
	 */
	public static long dateToLong(Date date) {
		// Integer division truncates, so 1999 ms gives 1.
		long lSysTime1 = 0;
		// 将时间转化为秒级时间戳
		lSysTime1 = date.getTime()/1000;
		return lSysTime1;

	}
	
	/***
	 * 传入一个时间格式以及一个字符串时间返回一个long时间
	 * @param dateFormat 传入时间格式如“yyyy-MM-dd HH:mm:ss”
	 * @param strTime	
	 * @return 解析失败时返回0
	 */
	public static long stringToLong(String dateFormat,String strTime)
	{
		SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);  
		Date dt2;
		long lTime = 0;
		try {
			dt2 = sdf.parse(strTime);
			lTime = dt2.getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return lTime;
	}
	
	/***
	 * 时间戳转换为String
	 * @param dateFormat 时间格式如“yyyy-MM-dd HH:mm:ss”
	 * @param lTime
	 * @return
	 */
	public static String longToString(String dateFormat,Long lTime)
	{
		SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
		// Seconds are scaled back to milliseconds; a null lTime throws NullPointerException on
		// unboxing.
		Date dt = new Date(lTime*1000);
		return sdf.format(dt);
	}

	// 分钟数转换为“几分钟前”“几小时前”等描述
	public static String minTo(String str) {
		String s = "";
		try {
			int min = Integer.parseInt(str);
			// Each unit applies only above its limit: 61 gives "1小时前" and 1500 gives 25 hours, so
			// "1天前"; anything under 3, negatives included, gives "刚刚".
			if (min > 60) {
				int h = min / 60;
				if (h > 24) {
					int d = h / 24;
					if (d > 30) {
						int m = d / 30;
						if (m > 12) {
							s = (m / 12) + "年前";
						} else {
							s = m + "月前";
						}
					} else {
						s = d + "天前";
					}
				} else {
					s = h + "小时前";
				}
			} else {
				if (min < 3) {
					s = "刚刚";
				} else {
					s = min + "分钟前";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Non-numeric input ends here and the method returns the empty string.
			LogUtil.i(Tag, e.toString());
		}

		return s;
	}

	/***
	 * 传入String时间转换为显示用的时间
	 * 
	 * @param str
	 * @return 如果在24小时内则显示时间，否则显示日期
	 */
	public static String minToFor(String str) {
		try {
			// 判断获取的时间与系统时间的间隔

			Long curentLong = System.currentTimeMillis();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date;
			date = simpleDateFormat.parse(str);

			long timeStemp = date.getTime();

			long sLong = curentLong - timeStemp;

			if (sLong <= 0) {
				// Dropping 5 leading and 3 trailing characters turns "yyyy-MM-dd HH:mm:ss" into
				// "MM-dd HH:mm".
				str = str.substring(5, str.length() - 3).trim();
			} else {
				if (sLong <= 86400000) {
					// Within 24 hours (86400000 ms) only " HH:mm" is left after index 10, and trim
					// removes its leading space.
					str = str.substring(10, str.length() - 3).trim();
				} else {
					str = str.substring(5, str.length() - 3).trim();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				// If this also throws, str is returned unchanged.
				str = str.substring(5, str.length() - 3).trim();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return str;
	}
}
