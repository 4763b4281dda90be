/*
 * Mirrors the nested reply shape: getData().getResult() gives the user's groups as BBSInfoBean
 * rows.
 */
package com.jaldalia.chexing.newbean;

import java.util.List;

import com.jaldalia.chexing.bean.BBSInfoBean;

/**
 * Chexin_MyGroups reply: data.result lists the user's groups.
 */
public class MygroupDataBean {
	private Data data;
	public Data getData() {
		return data;
	}

	public static class Data {
		private List<BBSInfoBean> result;
		public List<BBSInfoBean> getResult() {
			return result;
		}
	}
}
