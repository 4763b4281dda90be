/*
 * Turns chat text into a Spannable in which each [ee_N] token is drawn as the drawable resource
 * named ee_N, with the token text kept under the image span.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天文字中的表情：文字"[ee_N]"显示为表情图片drawable/ee_N
 */
public class SmileUtils {
	private static final Pattern SMILE = Pattern.compile("\\[(ee_\\d+)\\]");

	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = new SpannableString(text);
		Matcher m = SMILE.matcher(text);
		while (m.find()) {
			// The captured name is looked up as a drawable, e.g. [ee_12] looks for ee_12;
			// getIdentifier returns 0 when no such drawable exists, so those tokens stay plain
			// text.
			int id = context.getResources().getIdentifier(m.group(1), "drawable", context.getPackageName());
			if (id != 0) {
				spannable.setSpan(new ImageSpan(context, id), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
