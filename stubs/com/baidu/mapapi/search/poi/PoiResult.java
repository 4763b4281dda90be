// Stand-in for the Baidu search SDK's PoiResult (with no place data a search finds no POI).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	public List<PoiInfo> getAllPoi() {
		return null;
	}
}
