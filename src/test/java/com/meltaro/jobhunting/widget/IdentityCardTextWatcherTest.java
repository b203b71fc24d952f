/*
 * Types into an EditText watched by IdentityCardTextWatcher and checks that the digits are
 * regrouped in fours with single spaces after each change. The checks cover typing at the end,
 * inserting in the middle, deleting and pasting, and the cursor position where it matters.
 */
package com.meltaro.jobhunting.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Editable;
import android.widget.EditText;

import com.meltaro.jobhunting.utils.IdentityCardTextWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentityCardTextWatcherTest {

	@Test
	public void cardNumberIsGroupedByFourAsTyped() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText cardNumET = new EditText(activity);
		activity.setContentView(cardNumET);
		cardNumET.addTextChangedListener(new IdentityCardTextWatcher(cardNumET));
		// The field needs focus so that insertions at the selection behave like typing.
		cardNumET.requestFocus();

		// 逐位输入，光标跟在最后
		for (char c : "62220212".toCharArray()) {
			type(cardNumET, String.valueOf(c));
		}
		assertEquals("6222 0212", cardNumET.getText().toString());
		// Eight digits plus one space make 9 characters, with the cursor at the end.
		assertEquals(9, cardNumET.getSelectionEnd());
		type(cardNumET, "3");
		assertEquals("6222 0212 3", cardNumET.getText().toString());
		// The ninth digit opens a third group: 9 + 1 space + 1 digit = 11.
		assertEquals(11, cardNumET.getSelectionEnd());

		// 在中间插入：后面的数字重新分组，光标停在插入的数字之后
		cardNumET.setSelection(4);
		type(cardNumET, "9");
		// Inserting 9 there shifts every later digit: 622290212 3 becomes "6222 9021 23", and the
		// cursor lands at 6, after the space and the 9.
		assertEquals("6222 9021 23", cardNumET.getText().toString());
		assertEquals(6, cardNumET.getSelectionEnd());

		// 删掉一位数字
		Editable text = cardNumET.getText();
		// Characters 5 to 6 are the inserted 9; the remaining digits regroup to the earlier text.
		text.delete(5, 6);
		assertEquals("6222 0212 3", cardNumET.getText().toString());

		// 粘贴一整串
		cardNumET.setText("6222 02123456 7890123");
		assertEquals("6222 0212 3456 7890 123", cardNumET.getText().toString());
	}

	private static void type(EditText et, String s) {
		// Inserts at the current cursor, as a key press would.
		int at = et.getSelectionEnd();
		et.getText().insert(at, s);
	}
}
