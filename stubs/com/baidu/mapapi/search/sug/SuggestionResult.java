// Stand-in for the Baidu search SDK's SuggestionResult: with no place data every answer is "not found".
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
		public LatLng pt;
	}

	SuggestionResult() {
		error = ERRORNO.RESULT_NOT_FOUND;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return null;
	}
}
