package com.meltaro.jobhunting;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper, its clock in step with real time, while the app's worker threads answer, until a condition holds. */
public final class Waits {

	private Waits() {
	}

	public static void until(Callable<Boolean> condition) throws Exception {
		// Each round sleeps 20 ms of real time and advances the looper clock by the same 20 ms, so
		// delayed posts fall due about as they would on a device.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				// Times out after 20 seconds of real time.
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}
}
