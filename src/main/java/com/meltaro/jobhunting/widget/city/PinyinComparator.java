package com.meltaro.jobhunting.widget.city;

import java.util.Comparator;

/**
 * 按拼音比较名称：首字母 A-Z 的按拼音排序，其余（归入“#”）排在最后。
 */
public class PinyinComparator implements Comparator<String> {

	private final CharacterParser characterParser = CharacterParser.getInstance();

	@Override
	public int compare(String lhs, String rhs) {
		// Pinyin is recomputed on every comparison.
		String l = characterParser.getSelling(lhs);
		String r = characterParser.getSelling(rhs);
		boolean lLetter = isLetter(l);
		boolean rLetter = isLetter(r);
		// Names whose pinyin does not start with A-Z, including empty ones, come after every
		// letter name. Within each group, plain string order applies.
		if (lLetter != rLetter) {
			return lLetter ? -1 : 1;
		}
		return l.compareTo(r);
	}

	private static boolean isLetter(String pinyin) {
		return pinyin.length() > 0 && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z';
	}
}
