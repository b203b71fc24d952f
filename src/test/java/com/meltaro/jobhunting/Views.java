package com.meltaro.jobhunting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/** Reads and fills the app's views as a user sees them, and runs what a click posted to the main looper. */
public final class Views {

	private Views() {
	}

	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	public static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	public static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
