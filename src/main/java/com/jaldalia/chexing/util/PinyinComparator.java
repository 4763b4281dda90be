/*
 * Orders strings by their Hanyu Pinyin spelling: compare maps both strings through toPinyin and
 * compares the results as plain strings.
 */
package com.jaldalia.chexing.util;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 按拼音排序，汉字取其拼音(不带声调)，其他字符不变，不分大小写
 */
public class PinyinComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		return toPinyin(o1).compareTo(toPinyin(o2));
	}

	private static String toPinyin(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
			if (py != null && py.length > 0) {
				// Uses the first reading of a char that has several, with its tone digit removed,
				// so a reading like zhang1 adds "zhang".
				sb.append(py[0].replaceAll("[0-9]", ""));
			} else {
				sb.append(c);
			}
		}
		// Upper-casing makes "li" and "LI" sort together.
		return sb.toString().toUpperCase();
	}
}
