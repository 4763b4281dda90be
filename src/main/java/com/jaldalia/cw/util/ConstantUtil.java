/*
 * Builds the photo folder path once, when the class loads.
 */
package com.jaldalia.cw.util;

import android.os.Environment;

public class ConstantUtil {
	/** 拍照图片的保存目录 */
	public static String PHOTO_PATH_DIR = Environment.getExternalStorageDirectory().getPath() + "/jaldalia/photo";
}
