// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: a point and the text given for it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private final String address;
	private final LatLng location;

	ReverseGeoCodeResult(ERRORNO error, String address, LatLng location) {
		this.error = error;
		this.address = address;
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
