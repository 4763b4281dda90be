// Stand-in for the Baidu search SDK's SuggestionSearch: answers on the main looper with the places of the given
// city (com.baidu.mapapi.search.Place) whose name contains the typed text.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Place;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(final SuggestionSearchOption option) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
				for (Place p : Place.ALL) {
					if (p.city.equals(option.city) && p.name.contains(option.keyword)) {
						found.add(new SuggestionResult.SuggestionInfo(p));
					}
				}
				listener.onGetSuggestionResult(new SuggestionResult(found));
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
