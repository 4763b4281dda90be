// Stand-in for the Baidu map SDK's CircleOptions (stroke and fill are not drawn here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	private LatLng center;
	private int radius;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Circle(center, radius);
	}
}
