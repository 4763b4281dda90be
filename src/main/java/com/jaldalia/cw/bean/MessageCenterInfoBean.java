package com.jaldalia.cw.bean;

/**
 * One message of the message centre. isclick is "1" once read; msgurl_lmj is the link the app takes
 * from <url>…</url> in content.
 */
public class MessageCenterInfoBean {
	public String ID;
	public String title;
	public String content;
	public String createDateTime;
	public String isclick;
	private String msgurl_lmj;
	public String getMsgurl_lmj() {
		return msgurl_lmj;
	}
	public void setMsgurl_lmj(String msgurl_lmj) {
		this.msgurl_lmj = msgurl_lmj;
	}
}
