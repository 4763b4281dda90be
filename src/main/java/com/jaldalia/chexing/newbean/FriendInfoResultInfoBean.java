package com.jaldalia.chexing.newbean;

/**
 * A user's id, nickname and avatar url.
 */
public class FriendInfoResultInfoBean {
	private String id;
	private String nickname;
	private String head;
	public String getId() {
		return id;
	}
	public String getNickname() {
		return nickname;
	}
	public String getHead() {
		return head;
	}
}
