package com.jaldalia.cw.newbean;

/**
 * Reply carrying the push message service switch in data.jxttsxxfw.
 */
public class BaoJingjxttsxxfwBean extends BaseBean {
	private Data data;
	public Data getData() {
		return data;
	}
	public static class Data {
		private String jxttsxxfw;
		public String getJxttsxxfw() {
			return jxttsxxfw;
		}
	}
}
