/*
 * Holds a single MODEL_NAME string; these objects fill the MODEL_NAME list of GetCarTypeDataInfo.
 */
package com.jaldalia.cw.newbean;

public class GetCarTypeDataMNameInfo {
	private String MODEL_NAME;
	public GetCarTypeDataMNameInfo(String mODEL_NAME) {
		super();
		MODEL_NAME = mODEL_NAME;
	}
	public GetCarTypeDataMNameInfo() {
		
	}
	public String getMODEL_NAME() {
		return MODEL_NAME;
	}
	public void setMODEL_NAME(String mODEL_NAME) {
		MODEL_NAME = mODEL_NAME;
	}
}
