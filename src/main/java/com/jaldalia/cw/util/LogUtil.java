/*
 * Passes info-level messages straight to Android's Log with the given tag.
 */
package com.jaldalia.cw.util;

import android.util.Log;

public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
