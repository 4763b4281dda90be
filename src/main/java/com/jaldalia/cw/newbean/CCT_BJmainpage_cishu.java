package com.jaldalia.cw.newbean;

/**
 * Alarm counts of one day, by kind.
 */
public class CCT_BJmainpage_cishu extends BaseBean {
	public Data data;
	public static class Data {
		public String fdbj;
		public String cgbj;
		public String tcbj;
		public String clgz;
		public String out;
		public String csbj;
	}
}
