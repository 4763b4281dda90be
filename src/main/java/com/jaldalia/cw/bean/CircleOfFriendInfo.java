package com.jaldalia.cw.bean;

//朋友圈
public class CircleOfFriendInfo {
	
	public static String GROUPINFO = "groupinfo";//	群组信息
	/**
	 * G_ keys are read inside the "groupinfo" object.
	 */
	public static String G_GID = "gid";//	群组群号
	public static String G_UID = "uid";//	群主用户ID
	/**
	 * Same key as A_NAME; which one applies depends on the object being parsed.
	 */
	public static String G_NAME = "name";//	群组名称
	public static String G_ADD_TIME = "add_time";//	群组加入时间
	public static String G_INTRO = "intro";//	群组简介
	/**
	 * Same key as A_IMG; which one applies depends on the object being parsed.
	 */
	public static String G_IMG = "img";//	群组头像
	public static String G_MEMBERNUM = "memberNum";//	成员数
	public static String G_CWAPPID = "cwappid";//	车微AppID
	public static String G_UNAME = "uname";
	
	/**
	 * A_ keys are read from each ads entry.
	 */
	public static String ADS = "ads"; 	//白色光茶 轮播图 显示标志 与 接口   (后面都跟着后缀 contentid)
	public static String A_CONTENTID = "contentid";//	内容ID
	public static String A_USRID = "userid";
	public static String A_NAME = "name";
	public static String A_IMG = "img";
	public static String A_IMAGARR = "imagarr";
	public static String A_DESC = "desc";
	public static String A_SIG = "sig";
	public static String A_STATUS = "status";
	
	

}
//contenids	朋友圈ID(不用请求url,不要传 )
//userid	用户ID(不用请求url,不要传 )
//name	用户名(不用请求url,不要传 )
//img	图片(不用请求url,不要传 )
//imagarr	图片列表(不用请求url,不要传 )
//desc	描述(不用请求url,不要传 )
//sig	签名(不用请求url,不要传 )
//status	状态码(不用请求url,不要传 )
//groupinfo {     (不用请求url,不要传 )
//--gid	群组群号(不用请求url,不要传 )
//--uid	群主用户ID(不用请求url,不要传 )
//--name	群组名称(不用请求url,不要传 )
//--add_time	群组加入时间(不用请求url,不要传 )
//--intro	群组简介(不用请求url,不要传 )
//--img	群组头像(不用请求url,不要传 )
//--memberNum	成员数(不用请求url,不要传 )
//--cwappid	车微AppID(不用请求url,不要传 )
//--uname	用户名(不用请求url,不要传 )
