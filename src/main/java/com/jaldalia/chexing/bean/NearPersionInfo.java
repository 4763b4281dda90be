package com.jaldalia.chexing.bean;

/**
 * A user near the user; timediff is minutes since last seen.
 */
public class NearPersionInfo {
	public String uid;
	public String nickname;
	public String sex;
	public String old;
	public String head;
	public String autograph;
	public String kilometre;
	public String timediff;
}
