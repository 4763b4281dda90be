package com.jaldalia.cw.newbean;

/**
 * Reply carrying the service message switch in data.fwxx.
 */
public class BaoJingfwxxBaseBean extends BaseBean {
	private Data data;
	public Data getData() {
		return data;
	}
	public static class Data {
		private String fwxx;
		public String getFwxx() {
			return fwxx;
		}
	}
}
