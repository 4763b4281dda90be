package com.jaldalia.chexing.bean;

/**
 * Code and text of a chat API reply; code "200" means success.
 */
public class ChexinBaseBean {
	private String code;
	private String txt;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTxt() {
		return txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
}
