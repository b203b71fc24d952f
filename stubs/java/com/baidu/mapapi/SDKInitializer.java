/* Stand-in for the Baidu map SDK (not served by any registry): a plain placeholder that lets the app run. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** Nothing to set up for the placeholder map. */
	public static void initialize(Context ctx) {
	}
}
