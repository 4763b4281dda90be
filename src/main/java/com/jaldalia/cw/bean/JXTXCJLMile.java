package com.jaldalia.cw.bean;

public class JXTXCJLMile {
	/**
	 * Durations come in milliseconds. For example, 3600000 means 3600 seconds, which is one hour.
	 */
	public static String DRIVERLONG = "driverLong";//行驶时长: 后台返回的值为 1000 时代表 1秒, 所以客户端要做一下转化。
	/**
	 * Same millisecond unit as DRIVERLONG.
	 */
	public static String WAITELONG = "waiteLong";
	public static String STOPLONG = "stopLong";
	public static String ROUTELONG = "routeLong";//行驶路程(米)
	/**
	 * Shown in kilometres with one decimal, so 3322 metres displays as 3.3.
	 */
	public static String MILEAGE = "mileage";//里程数(公里) 显示给用户要米转化成公里，保留一位小数
	public static String OIL = "oil";//油耗=（怠速时间*怠速平均耗油+行程时间*平均耗油）/里程
	public static String AVERAGEYH = "averageYh";//平均油耗
	public static String AVGDRIVERSPEED = "avgDriverSpeed";// 行驶平均速度（km/h）
	/**
	 * Distance divided by trip time, in km/h.
	 */
	public static String AVGHOTSPEED = "avgHotSpeed";//总平均速度（km/h）=里程/行程时间
	public static String HIGHSPEED = "highSpeed";// 最高速度（km/h）

	public static String BRAKETIMES = "brakeTimes";//急刹车次数
	public static String TURNTIMES = "turnTimes";//急转弯次数
	public static String SPEEDUPTIMES = "speedUpTimes";//急加速次数
	public static String SPEEDDOWNTIMES = "speedDownTimes";//急减速次数
	
	public static String COUNT = "count";//次数
}
/**
 * 1、行程记录： 	探针  url  点火时间=
 * 行驶时长“天  小时  分”  行驶时间 = stopLong / 1000   传上来的格式是毫秒 不要打倒公里和小时之间，没有这么多
 * 1天=24小时 
 * 里程 公里   显示保留一位小时    行驶路程（米）---》转换成 公里3322/1000 2bao
 * 平均油耗 油耗/行驶路程
 * 平均速度   km 行驶路程/行驶时间（min）
 * 最高速度   km/s 换算
 * 急加速次数 次  
 * 急减速次数 次
 * 急转弯次数 次 
 * 急刹车次数 车 
 * 车机量      mileage
 */
