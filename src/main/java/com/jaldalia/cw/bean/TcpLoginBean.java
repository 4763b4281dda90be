/*
 * Carries a single public id string, given when the object is built.
 */
package com.jaldalia.cw.bean;

public class TcpLoginBean {
	public String id;
	public TcpLoginBean(String id)
	{
		this.id = id;
	}
}
