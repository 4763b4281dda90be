package com.jaldalia.cw.newbean;

/**
 * Reply carrying the message do-not-disturb switch in data.xxmdr.
 */
public class BaoJingCanShuBean extends BaseBean {
	private Data data;
	public Data getData() {
		return data;
	}
	public static class Data {
		private String xxmdr;
		public String getXxmdr() {
			return xxmdr;
		}
	}
}
