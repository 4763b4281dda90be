// Stand-in for the Baidu navigation SDK's BNRoutePlanNode: one point of a route (longitude first).
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
	public enum CoordinateType {
		GCJ02, WGS84, BD09_MC
	}

	final double longitude;
	final double latitude;
	final String name;
	final String description;
	final CoordinateType coordinateType;

	public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.description = description;
		this.coordinateType = coordinateType;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
