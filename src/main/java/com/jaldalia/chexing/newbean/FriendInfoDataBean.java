package com.jaldalia.chexing.newbean;

import java.util.List;

/**
 * Chexin_Userinfos reply: data.result lists the users asked for.
 */
public class FriendInfoDataBean {
	private Data data;
	public Data getData() {
		return data;
	}

	public static class Data {
		private List<FriendInfoResultInfoBean> result;
		public List<FriendInfoResultInfoBean> getResult() {
			return result;
		}
	}
}
