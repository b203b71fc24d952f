/* Stand-in for the Baidu map SDK (not served by any registry): a plain placeholder that lets the app run. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Answers each request through its listener on the main thread, with no error and a location
 * derived from the address text (nothing is fetched).
 */
public class GeoCoder {

	private OnGetGeoCoderResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final String text = option.city + option.address;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(new GeoCodeResult(locate(text)));
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	/** A point inside China that depends only on the text. */
	static LatLng locate(String text) {
		int h = text.hashCode();
		// Latitude 22 to 40 and longitude 100 to 120 for any text; Baidu returns the address's
		// real place.
		return new LatLng(22 + ((h >>> 8) & 0xfff) / 4096.0 * 18, 100 + (h & 0xfff) / 4096.0 * 20);
	}
}
