package com.jaldalia.cw.bean;

/**
 * Keys for the four system status fields. Each one reports that system as normal.
 */
public class CarDoctor {
	public static String DONGLI = "dongli";//动力正常
	public static String DIPAN = "dipan";//底盘正常
	public static String CHESHEN = "cheshen";//车身正常
	public static String SHEBEI = "shebei";//电气设备正常
}
/**
 * 
 * 正常  轻微 严重  
 * 动力系统 120 160 200 

底盘系统 70 80 90 

车身与舒适系统 60 70 80 

电器设备 50 60 70 

电器设备 50 60 80 
 */
