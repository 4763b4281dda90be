package com.jaldalia.cw.bean;

/**
 * One position of a car on the OBD link: N names the car.
 */
public class OBD_Position {
	public String N;
	public double LAT;
	public double LNG;
}
