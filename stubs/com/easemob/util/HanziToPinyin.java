// Stands in for the easemob HanziToPinyin: splits text into Chinese characters with their pinyin (from pinyin4j) and runs of other text.
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {
	public static class Token {
		/** type of a Chinese character; other text has type 1 and itself as target */
		public static final int PINYIN = 2;
		public int type;
		public String source, target;

		Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private static final HanziToPinyin instance = new HanziToPinyin();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder other = new StringBuilder();
		for (int i = 0; input != null && i < input.length(); i++) {
			char c = input.charAt(i);
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			if (pinyin == null || pinyin.length == 0) {
				other.append(c);
				continue;
			}
			addOther(tokens, other);
			tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin[0]));
		}
		addOther(tokens, other);
		return tokens;
	}

	/**
	 * Each run of other text, spaces and symbols included, becomes one type-1 token here; the
	 * easemob class splits runs at spaces and gives characters that are neither Latin nor Chinese
	 * type 3.
	 */
	private static void addOther(ArrayList<Token> tokens, StringBuilder other) {
		if (other.length() > 0)
			tokens.add(new Token(1, other.toString(), other.toString()));
		other.setLength(0);
	}
}
