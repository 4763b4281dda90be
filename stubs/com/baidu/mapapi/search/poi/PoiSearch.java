// Stand-in for the Baidu search SDK's PoiSearch: holds its listener; a nearby search answers on the main looper
// with the places (com.baidu.mapapi.search.Place) whose name or kind contains the keyword within the radius of the
// centre, nearest first, or "not found".
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Place;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				List<PoiInfo> found = new ArrayList<PoiInfo>();
				for (Place p : Place.ALL) {
					if ((p.name.contains(option.keyword) || p.kind.contains(option.keyword))
							&& DistanceUtil.getDistance(option.location, p.location) <= option.radius) {
						PoiInfo poi = new PoiInfo();
						poi.name = p.name;
						poi.address = p.address;
						poi.location = p.location;
						found.add(poi);
					}
				}
				Collections.sort(found, new Comparator<PoiInfo>() {
					@Override
					public int compare(PoiInfo a, PoiInfo b) {
						return Double.compare(DistanceUtil.getDistance(option.location, a.location),
								DistanceUtil.getDistance(option.location, b.location));
					}
				});
				listener.onGetPoiResult(new PoiResult(found));
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
