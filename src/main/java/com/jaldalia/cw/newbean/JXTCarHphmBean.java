/*
 * Adds the list of vehicle entries to BaseBean's code and message.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

/**
 * The user's registered vehicles.
 */
public class JXTCarHphmBean extends BaseBean {
	private List<JXTCarHphmInfoBean> data;
	public List<JXTCarHphmInfoBean> getData() {
		return data;
	}
}
