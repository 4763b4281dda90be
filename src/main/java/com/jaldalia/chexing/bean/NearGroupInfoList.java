/*
 * Wraps the data array of a nearby-group reply as NearGroupInfo rows.
 */
package com.jaldalia.chexing.bean;

import java.util.ArrayList;

/**
 * Chexin_nearbygroup reply.
 */
public class NearGroupInfoList {
	public ArrayList<NearGroupInfo> data;
}
