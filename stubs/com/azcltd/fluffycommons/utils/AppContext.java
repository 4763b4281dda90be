// Stands in for fluffycommons' AppContext: keeps the application context (PathUtil reads it).
package com.azcltd.fluffycommons.utils;

import android.content.Context;

public class AppContext {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static Context get() {
		return context;
	}
}
