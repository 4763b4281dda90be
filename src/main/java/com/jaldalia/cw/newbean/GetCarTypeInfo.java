package com.jaldalia.cw.newbean;

import java.util.List;

/**
 * The car makes with their models.
 */
public class GetCarTypeInfo extends BaseBean {
	private List<GetCarTypeDataInfo> data;
	public List<GetCarTypeDataInfo> getData() {
		return data;
	}
}
