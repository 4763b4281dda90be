/*
 * Each call fetches the preferences file anew through MyApp's instance and reads or writes one
 * key, falling back to the given default when the key is absent.
 */
package com.jaldalia.cw.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldalia.cw.app.MyApp;

/**
 * 用户信息的SharedPreferences读写，文件为MyApp.PREFS_READ
 */
public class PreferencesUtil {

	private static SharedPreferences getPrefs() {
		return MyApp.getInstance().getSharedPreferences(MyApp.PREFS_READ, Context.MODE_PRIVATE);
	}

	/** 没有该值时返回"" */
	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// commit writes to disk before returning, on the calling thread, and its success result is
		// ignored; putBoolean does the same.
		getPrefs().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPrefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPrefs().edit().putBoolean(key, value).commit();
	}
}
