/* Stand-in for the Baidu map SDK (not served by any registry): a plain placeholder that lets the app run. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	public final float zoom;
	public final LatLng target;

	MapStatusUpdate(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
