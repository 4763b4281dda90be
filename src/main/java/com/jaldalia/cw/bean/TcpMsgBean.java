package com.jaldalia.cw.bean;

/**
 * A message on the TCP link; project "OBD" marks positions.
 */
public class TcpMsgBean {
	public String project;
}
