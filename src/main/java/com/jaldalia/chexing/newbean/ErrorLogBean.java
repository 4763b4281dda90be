package com.jaldalia.chexing.newbean;

/**
 * A crash log sent over the socket as "tryCatch".
 */
public class ErrorLogBean {
	public String errcode;
	public String uid;
	public String os;
	public String path;
	public String project;
	public String filename;
}
