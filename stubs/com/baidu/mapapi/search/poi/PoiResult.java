// Stand-in for the Baidu search SDK's PoiResult: the places a search found; with none it is "not found" and has
// no list.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> all;

	PoiResult(List<PoiInfo> found) {
		all = found.isEmpty() ? null : found;
		error = all == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public List<PoiInfo> getAllPoi() {
		return all;
	}
}
