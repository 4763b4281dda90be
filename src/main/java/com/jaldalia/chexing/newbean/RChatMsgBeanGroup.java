package com.jaldalia.chexing.newbean;

import java.util.ArrayList;

/**
 * Chexin_PendingGroup reply: code 200 on success; data.result lists the messages.
 */
public class RChatMsgBeanGroup {
	public int code;
	public Data data;

	public static class Data {
		public ArrayList<RChatMsgGroup> result;
	}

	/**
	 * type: T text, P picture, S voice, V video, F file, AD ad (title, url, photo).
	 */
	public static class RChatMsgGroup {
		public String id;
		public String sendid;
		public String groupid;
		public String type;
		public String message;
		public String datetime;
		public String timelong;
		public String title;
		public String url;
		public String photo;
	}
}
