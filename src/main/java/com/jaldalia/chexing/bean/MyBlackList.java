package com.jaldalia.chexing.bean;

import java.util.ArrayList;

/**
 * Chexin_myblack reply: data.result lists the blocked users.
 */
public class MyBlackList {
	public DataBean data;

	public static class DataBean {
		public ArrayList<MyBlackListBean> result;
	}

	public static class MyBlackListBean {
		public String id;
		public String username;
		public String head;
		/**
		 * Set only by the list screen.
		 */
		public boolean isSelected;
	}
}
