package com.meltaro.jobhunting.widget.city;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（大写、不带声调），用于城市按拼音排序和分组。
 */
public class CharacterParser {

	private static CharacterParser instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	/** 常见城市名里的多音字：pinyin4j 的第一个读音不是地名读音（长沙、重庆、厦门） */
	private static final String PLACE_CHARS = "长重厦";
	private static final String[] PLACE_PINYINS = { "CHANG", "CHONG", "XIA" };

	/**
	 * Lazily created, single shared instance. getSelling only reads the shared format.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// With WITH_V, ü comes out as V, so the pinyin stays within A-Z for sorting and grouping.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 把字符串转成拼音，如“南京”得到“NANJING”；非汉字原样保留（字母转大写）。
	 * 多音字取第一个读音，常见城市名用字取地名读音。
	 */
	public String getSelling(String chs) {
		// A null name gives an empty string, which the comparator and SortAdapter place under "#".
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			// Checked before pinyin4j, so these characters always get the listed reading, in any
			// position of any string.
			int place = PLACE_CHARS.indexOf(c);
			if (place >= 0) {
				sb.append(PLACE_PINYINS[place]);
				continue;
			}
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				pinyins = null;
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				// pinyin4j gives no reading for non-Chinese characters. Those are kept,
				// upper-cased, so "abc" becomes "ABC".
				sb.append(Character.toUpperCase(c));
			}
		}
		return sb.toString();
	}
}
