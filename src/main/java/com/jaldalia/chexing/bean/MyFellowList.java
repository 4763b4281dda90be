/*
 * Wraps the data array of a follow-list reply as MyFellowInfo rows.
 */
package com.jaldalia.chexing.bean;

import java.util.ArrayList;

/**
 * Chexin_Followmy / Chexin_Myfollow reply.
 */
public class MyFellowList {
	public ArrayList<MyFellowInfo> data;
}
