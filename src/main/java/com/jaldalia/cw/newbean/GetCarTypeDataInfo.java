/*
 * Plain data holder for one car type entry: ID, FIRST_LETTER, CAR_LOGO and MAKE_NAME strings plus
 * a MODEL_NAME list of GetCarTypeDataMNameInfo, read and written through getters and setters.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

public class GetCarTypeDataInfo {
	private String ID;
	private String FIRST_LETTER;
	private String CAR_LOGO;
	private String MAKE_NAME;
	private List<GetCarTypeDataMNameInfo> MODEL_NAME;
	public GetCarTypeDataInfo() {
		
	}
	/**
	 * Stores the given list itself rather than a copy, so later changes to that list show through
	 * getMODEL_NAME.
	 */
	public GetCarTypeDataInfo(String iD, String fIRST_LETTER, String cAR_LOGO,
			String mAKE_NAME, List<GetCarTypeDataMNameInfo> mODEL_NAME) {
		super();
		ID = iD;
		FIRST_LETTER = fIRST_LETTER;
		CAR_LOGO = cAR_LOGO;
		MAKE_NAME = mAKE_NAME;
		MODEL_NAME = mODEL_NAME;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getFIRST_LETTER() {
		return FIRST_LETTER;
	}
	public void setFIRST_LETTER(String fIRST_LETTER) {
		FIRST_LETTER = fIRST_LETTER;
	}
	public String getCAR_LOGO() {
		return CAR_LOGO;
	}
	public void setCAR_LOGO(String cAR_LOGO) {
		CAR_LOGO = cAR_LOGO;
	}
	public String getMAKE_NAME() {
		return MAKE_NAME;
	}
	public void setMAKE_NAME(String mAKE_NAME) {
		MAKE_NAME = mAKE_NAME;
	}
	public List<GetCarTypeDataMNameInfo> getMODEL_NAME() {
		return MODEL_NAME;
	}
	public void setMODEL_NAME(List<GetCarTypeDataMNameInfo> mODEL_NAME) {
		MODEL_NAME = mODEL_NAME;
	}
	
}
