package com.jaldalia.cw.bean;

import java.util.ArrayList;

/**
 * The car brands (followed or all).
 */
public class CarTypeBeanList {
	public ArrayList<CarTypeBean> data;
}
