package com.jaldalia.cw.newbean;

/**
 * Reply to a picture upload: data is the stored picture's path.
 */
public class SendMindImgBean extends BaseBean {
	public String data;
}
