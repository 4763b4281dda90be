package com.jaldalia.chexing.newbean;

import java.util.List;

/**
 * Chexin_myfriends reply: data.result lists the friend ids with their remarks.
 */
public class BaseTongxunDataBean {
	private Data data;
	public Data getData() {
		return data;
	}

	public static class Data {
		private List<BaseTongxunResultInfoBean> result;
		public List<BaseTongxunResultInfoBean> getResult() {
			return result;
		}
	}
}
