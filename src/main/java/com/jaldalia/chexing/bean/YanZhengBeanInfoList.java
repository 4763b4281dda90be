package com.jaldalia.chexing.bean;

import java.util.ArrayList;

/**
 * Chexin_myrecords reply: data.result lists the friend and group requests.
 */
public class YanZhengBeanInfoList {
	public DataBean data;

	public static class DataBean {
		public ArrayList<YanZhengBeanInfo> result;
	}
}
