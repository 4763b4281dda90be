/*
 * Shows any object as short toast text; null appears as "null".
 */
package com.jaldalia.chexing.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, Object str) {
		Toast.makeText(context, str + "", Toast.LENGTH_SHORT).show();
	}
}
