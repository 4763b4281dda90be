/*
 * Logs info messages only while the static isDebug flag holds.
 */
package com.jaldalia.chexing.util;

import android.util.Log;

public class LogUtil {

	public static boolean isDebug = true;
	public static void Log(String tag,String key)
	{
		if(isDebug)
			Log.i(tag,key);
	}
}
