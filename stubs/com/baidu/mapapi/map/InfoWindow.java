// Stand-in for the Baidu map SDK's InfoWindow: a view shown at a point of the map.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	private final View view;
	private final LatLng position;
	final OnInfoWindowClickListener listener;

	/**
	 * Both constructors ignore yOffset, unlike the SDK, which shifts the window by it.
	 */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this(view, position, null);
	}

	public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this(bd.view, position, listener);
	}

	private InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
		this.view = view;
		this.position = position;
		this.listener = listener;
	}

	public View getView() {
		return view;
	}

	public LatLng getPosition() {
		return position;
	}
}
