package com.jaldalia.chexing.bean;

import java.util.List;

/**
 * Upload reply: code "1" on success, url lists the stored files.
 */
public class ReceiveUpImgBackBean {
	public String code;
	public List<String> url;
}
