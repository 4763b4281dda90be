package com.jaldalia.chexing.bean;

import java.util.ArrayList;

/**
 * One user's profile. friend and follow are "1" when true; mycar and iscar are "0" when false.
 */
public class FriendPersionInfo {
	public String uid;
	public String nickname;
	public String remak;
	public String head;
	public String sex;
	public String old;
	public String province;
	public String city;
	public String chexinid;
	public String autograph;
	public String kilometres;
	public String timediff;
	public String friend;
	public String follow;
	public String mycar;
	public String iscar;
	public String app_zhiye;
	public String app_xingqu;
	public String app_chumodi;
	public ArrayList<Visitor> visitor;
}
