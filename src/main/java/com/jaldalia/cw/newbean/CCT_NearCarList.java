package com.jaldalia.cw.newbean;

import java.util.List;

/**
 * The last known positions of the user's bound cars.
 */
public class CCT_NearCarList {
	public List<CCT_NearCarListItem> data;
}
