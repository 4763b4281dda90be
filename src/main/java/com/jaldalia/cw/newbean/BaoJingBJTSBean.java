package com.jaldalia.cw.newbean;

/**
 * Reply carrying the alarm push service switch ("1" on, "0" off) in data.bjsstsfw.
 */
public class BaoJingBJTSBean extends BaseBean {
	private Data data;
	public Data getData() {
		return data;
	}
	public static class Data {
		private String bjsstsfw;
		public String getBjsstsfw() {
			return bjsstsfw;
		}
	}
}
