package com.jaldalia.cw.newbean;

import java.util.List;

/**
 * Car models found by a search.
 */
public class SearchCarTypeBean extends BaseBean {
	private List<GetCarTypeDataMNameInfo> data;
	public List<GetCarTypeDataMNameInfo> getData() {
		return data;
	}
}
