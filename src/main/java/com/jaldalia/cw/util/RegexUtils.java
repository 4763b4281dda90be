/*
 * Checks a plate number against one pattern; null gives false instead of an exception, and
 * lowercase letters are accepted.
 */
package com.jaldalia.cw.util;

import java.util.regex.Pattern;

public class RegexUtils {
	// 省份简称 + 发牌机关字母 + 5位字母数字(末位可为挂/学/警/港/澳)，新能源车牌为6位
	private static final Pattern CARNUM = Pattern.compile(
			"^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Za-z]([A-Za-z0-9]{4}[A-Za-z0-9挂学警港澳]|[A-Za-z0-9]{6})$");

	/** 校验车牌号 */
	public static boolean checktrucknum(String carnum) {
		return carnum != null && CARNUM.matcher(carnum).matches();
	}
}
