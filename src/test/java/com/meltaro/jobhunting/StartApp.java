/*
 * Runs the app the way its launcher does under Robolectric, with native graphics so drawing yields
 * real pixels. It calls ensureRunning on the two server classes and starts LogoActy. It then
 * follows the activity LogoActy launches to MainControlActy. After three seconds it saves a PNG of
 * the screen and prints every visible text.
 */
package com.meltaro.jobhunting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.acty.MainControlActy;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: starts the app as its launcher does, with the backend
 * stand-in and prosody up, until the main screen shows; saves target/start-screen.png and prints the
 * texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		standin.BackendServer.ensureRunning();
		standin.Prosody.ensureRunning();
		final LogoActy logo = Robolectric.buildActivity(LogoActy.class).setup().get();
		// Waits for the logo screen to finish, then builds the main screen from the Intent it
		// started, so the same extras arrive.
		Waits.until(() -> logo.isFinishing());
		Intent next = shadowOf(logo).getNextStartedActivity();
		MainControlActy main = Robolectric.buildActivity(MainControlActy.class, next).setup().get();
		// Waits three seconds, polled through Waits.until, so the main screen has time to fill in.
		long end = System.currentTimeMillis() + 3000;
		Waits.until(() -> System.currentTimeMillis() > end);

		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + main.getClass().getSimpleName() + ", screenshot " + png.getAbsolutePath());
		printTexts(root);
	}

	private static void printTexts(View view) {
		// Hidden views and their whole subtree are skipped, and empty texts are not printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
