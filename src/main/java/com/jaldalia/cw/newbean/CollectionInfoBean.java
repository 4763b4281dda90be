/*
 * Adds the list of favourite goods to the code and message of BaseBean.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

/**
 * The user's favourite goods.
 */
public class CollectionInfoBean extends BaseBean {
	private List<CollectionIndexInfoBean> data;
	public List<CollectionIndexInfoBean> getData() {
		return data;
	}
}
