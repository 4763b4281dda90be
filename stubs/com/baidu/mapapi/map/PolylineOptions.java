// Stand-in for the Baidu map SDK's PolylineOptions (width, colour and texture are not drawn here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions width(int width) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions dottedLine(boolean dotted) {
		return this;
	}

	public PolylineOptions customTexture(BitmapDescriptor texture) {
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(points);
	}
}
