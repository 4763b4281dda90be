package com.jaldalia.chexing.bean;

/**
 * Custom content of a push message.
 */
public class ReceiveBean {
	public String content;
}
