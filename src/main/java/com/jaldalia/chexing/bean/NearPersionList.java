/*
 * Wraps the data array of a nearby-person reply as NearPersionInfo rows.
 */
package com.jaldalia.chexing.bean;

import java.util.ArrayList;

/**
 * Chexin_Nearbyperson reply.
 */
public class NearPersionList {
	public ArrayList<NearPersionInfo> data;
}
