// Stand-in for the Baidu search SDK's GeoCoder: answers on the main looper from what it is given,
// with no place data: an address is not found, a point is described by its own coordinates.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null));
				}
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
				listener.onGetReverseGeoCodeResult(p == null ? new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, "", null)
						: new ReverseGeoCodeResult(ERRORNO.NO_ERROR,
								String.format(Locale.US, "%.6f, %.6f", p.latitude, p.longitude), p));
			}
		});
		return true;
	}
}
