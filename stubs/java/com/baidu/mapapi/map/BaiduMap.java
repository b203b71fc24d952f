/* Stand-in for the Baidu map SDK (not served by any registry): a plain placeholder that lets the app run. */
package com.baidu.mapapi.map;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Keeps the overlays and the map status it is given. */
public class BaiduMap {

	private final View view;
	private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
	private final List<MapStatusUpdate> statusUpdates = new ArrayList<MapStatusUpdate>();

	BaiduMap(View view) {
		this.view = view;
	}

	public void addOverlay(MarkerOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	/**
	 * Only records the update; unlike Baidu's map, the view never moves or zooms.
	 */
	public void setMapStatus(MapStatusUpdate update) {
		statusUpdates.add(update);
	}

	public List<MarkerOptions> getOverlays() {
		return overlays;
	}

	public List<MapStatusUpdate> getStatusUpdates() {
		return statusUpdates;
	}
}
