// Stands in for the easemob PathUtil: the app's file folders, under its external files dir (or its files dir without one).
package com.easemob.util;

import android.content.Context;

import com.azcltd.fluffycommons.utils.AppContext;

import java.io.File;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		Context context = AppContext.get();
		File base = context.getExternalFilesDir(null);
		File dir = new File(base != null ? base : context.getFilesDir(), "image");
		dir.mkdirs();
		return dir;
	}
}
