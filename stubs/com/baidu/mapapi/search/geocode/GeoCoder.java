// Stand-in for the Baidu search SDK's GeoCoder: answers on the main looper from the places
// (com.baidu.mapapi.search.Place): an address is the place of the city whose name or address it is, else not found;
// a point is described by the address of the nearest place within NEAR metres, else by its own coordinates.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Place;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Locale;

public class GeoCoder {
	private static final double NEAR = 200;
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(final GeoCodeOption option) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				for (Place p : Place.ALL) {
					if (p.city.equals(option.city) && (p.name.equals(option.address) || p.address.equals(option.address))) {
						listener.onGetGeoCodeResult(new GeoCodeResult(ERRORNO.NO_ERROR, p.location));
						return;
					}
				}
				listener.onGetGeoCodeResult(new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null));
			}
		});
		return true;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				LatLng p = option.location;
				if (p == null) {
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, "", null));
					return;
				}
				Place nearest = null;
				double best = NEAR;
				for (Place place : Place.ALL) {
					double d = DistanceUtil.getDistance(p, place.location);
					if (d <= best) {
						best = d;
						nearest = place;
					}
				}
				listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(ERRORNO.NO_ERROR, nearest != null ? nearest.address
						: String.format(Locale.US, "%.6f, %.6f", p.latitude, p.longitude), p));
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
