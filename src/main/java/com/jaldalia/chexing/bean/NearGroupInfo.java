package com.jaldalia.chexing.bean;

/**
 * A group near the user; kilometre is the distance, nums the member count.
 */
public class NearGroupInfo {
	public String id;
	public String name;
	public String sign;
	public String nums;
	public String head;
	public String kilometre;
}
