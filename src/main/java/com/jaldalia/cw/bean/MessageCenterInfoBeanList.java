package com.jaldalia.cw.bean;

import java.util.List;

/**
 * The messages of the message centre.
 */
public class MessageCenterInfoBeanList {
	public List<MessageCenterInfoBean> data;
}
