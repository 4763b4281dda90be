/*
 * Holds one MODEL_NAME string, set only through its constructor.
 */
package com.jaldalia.cw.newbean;

public class SearchCarTypeInfoBean {
	private String MODEL_NAME;

	public SearchCarTypeInfoBean(String mODEL_NAME) {
		super();
		MODEL_NAME = mODEL_NAME;
	}
}
