/*
 * Reads the default display's size in pixels for an activity, returned as a two-element array of
 * width then height.
 */
package com.jaldalia.chexing.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Screen {

	/** 屏幕宽高(像素)：{宽, 高} */
	public static int[] getScreenWH(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
