/*
 * Holds one latitude and longitude pair. Both values are set only by the constructor and cannot
 * change afterwards.
 */
package com.jaldalia.cw.bean;

/**
 * A coordinate pair (latitude, longitude).
 */
public class Gps {
	private double wgLat;
	private double wgLon;
	public Gps(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}
	public double getWgLat() {
		return wgLat;
	}
	public double getWgLon() {
		return wgLon;
	}
}
