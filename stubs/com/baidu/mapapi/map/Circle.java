// Stand-in for the Baidu map SDK's Circle: a centre and a radius in metres.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {
	private final LatLng center;
	private final int radius;

	Circle(LatLng center, int radius) {
		this.center = center;
		this.radius = radius;
	}

	public LatLng getCenter() {
		return center;
	}

	public int getRadius() {
		return radius;
	}
}
