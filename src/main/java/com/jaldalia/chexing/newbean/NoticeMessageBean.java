package com.jaldalia.chexing.newbean;

import java.util.ArrayList;

/**
 * Chexin_Notice reply: code 200 on success, else txt; data.result lists the pending notices.
 */
public class NoticeMessageBean {
	public int code;
	public String txt;
	public Data data;

	public static class Data {
		public ArrayList<NoticeMessage> result;
	}

	/**
	 * types: message, bbs, group, grouppadding, friends_padding, follow, pyq_padding,
	 * del_group_padding or del_padding. uid is the person, group the group or bbs.
	 */
	public static class NoticeMessage {
		public String id;
		public String types;
		public String uid;
		public String group;
		public String group_message_id;
	}
}
