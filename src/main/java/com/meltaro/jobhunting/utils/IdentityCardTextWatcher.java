/*
 * After each edit, rewrites an EditText's text into groups of four characters separated by single
 * spaces. It then puts the cursor back after the same number of non-space characters.
 */
package com.meltaro.jobhunting.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 卡号输入格式化：每 4 位数字后加一个空格，如 6222 0212 3456 7890
 */
public class IdentityCardTextWatcher implements TextWatcher {

	private EditText editText;
	/** 正在改写文本，避免改写触发的回调再次处理 */
	private boolean formatting;

	public IdentityCardTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		String text = s.toString();
		// Spaces are stripped first, so spaces the user types or deletes never survive; other
		// characters are kept as they are.
		String digits = text.replace(" ", "");
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
		}
		if (formatted.toString().equals(text)) {
			return;
		}
		// 光标前的非空格字符数不变，据此放回光标
		int cursor = editText.getSelectionEnd();
		int before = 0;
		for (int i = 0; i < cursor && i < text.length(); i++) {
			if (text.charAt(i) != ' ') {
				before++;
			}
		}
		// Adds one space for each full group before the cursor: 5 characters before it give 5 +
		// (5-1)/4 = 6, just after the first character of the second group.
		int selection = before + (before > 0 ? (before - 1) / 4 : 0);
		// The replace calls afterTextChanged again synchronously; the flag makes that nested call
		// return at once.
		formatting = true;
		s.replace(0, s.length(), formatted);
		formatting = false;
		editText.setSelection(Math.min(selection, s.length()));
	}
}
