package com.meltaro.jobhunting;

import com.meltaro.jobhunting.db.AreaDBHelper;

/**
 * The tests' application (Robolectric takes "Test" + the manifest's application class): the app
 * itself, started once the area database that AreaDBHelper copies on a background thread on first
 * run is there, so no test depends on which class happens to read areas first.
 */
public class TestJobHuntingApp extends JobHuntingApp {

	@Override
	public void onCreate() {
		super.onCreate();
		// Polls every 20 ms for up to 20 seconds; on timeout the app starts anyway, and tests that
		// read areas fail later.
		long end = System.currentTimeMillis() + 20000;
		while (AreaDBHelper.getInstance(this).getDatabase() == null && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the wait given up, leaving the app started.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
