package com.jaldalia.cw.bean;

/**
 * 车型
 */
public class CarTypeBean {
	public String id;//=1
	public String logo;//":"20151012194548953973",
	public String focus_name;//":"BMW",
	
	/**
	 * A client-side selection flag with no JSON field. It starts false, and the setter takes a
	 * primitive, so it is never null.
	 */
	private Boolean isClick = false;
	
	public void setIsClick(boolean isClick)
	{
		this.isClick = isClick;
	}
	
	public boolean getIsClick()
	{
		return isClick;
	}
}
//{"id":"1",
//"logo":"20151012194548953973",
//"focus_name":"BMW",
//"focus_img":"",
//"focus_area":"",
//"focus_title":"",
//"single_ads":"",
//"adv_1":"",
//"adv_2":"",
//"adv_3":"0",
//"fun1":"0",
//"fun2":"0"}
