package com.meltaro.jobhunting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaro.jobhunting.acty.MainControlActy;

import org.robolectric.Robolectric;

/** Reads and fills the app's views as a user sees them, and runs what a click posted to the main looper. */
public final class Views {

	private Views() {
	}

	public static String text(View view) {
		// Throws if the view is not a TextView, or is null because the id was not found.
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

	/** MainControlActy opened on its 我的 tab */
	public static MainControlActy myCentre() {
		MainControlActy main = Robolectric.buildActivity(MainControlActy.class).setup().get();
		// The click only posts the tab switch; idle() runs it before the activity is returned.
		main.findViewById(R.id.am_rbn_mycentre).performClick();
		idle();
		return main;
	}

	/** The tab fragment of MainControlActy that is visible. */
	public static Fragment visible(MainControlActy main) throws Exception {
		// Returns the first visible Fragment field, or null if none is visible; unlike StartTest
		// it does not check that only one is.
		for (java.lang.reflect.Field field : MainControlActy.class.getDeclaredFields()) {
			if (Fragment.class.isAssignableFrom(field.getType())) {
				field.setAccessible(true);
				Fragment f = (Fragment) field.get(main);
				if (f != null && f.isVisible()) {
					return f;
				}
			}
		}
		return null;
	}
}
