// Stand-in for the Baidu search SDK's SuggestionResult: the places offered for a typed text; with none it is
// "not found" and has no list.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Place;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
		public LatLng pt;

		SuggestionInfo(Place p) {
			key = p.name;
			city = p.city;
			district = p.district;
			pt = p.location;
		}
	}

	private final List<SuggestionInfo> all;

	SuggestionResult(List<SuggestionInfo> found) {
		all = found.isEmpty() ? null : found;
		error = all == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return all;
	}
}
