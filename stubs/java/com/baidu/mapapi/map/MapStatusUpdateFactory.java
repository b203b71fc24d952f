/* Stand-in for the Baidu map SDK (not served by any registry): a plain placeholder that lets the app run. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(zoom, null);
	}

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(0, latLng);
	}
}
