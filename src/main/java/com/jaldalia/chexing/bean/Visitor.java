package com.jaldalia.chexing.bean;

/**
 * A recent visitor of a profile.
 */
public class Visitor {
	public String uid;
	public String head;
	public String logintime;
}
