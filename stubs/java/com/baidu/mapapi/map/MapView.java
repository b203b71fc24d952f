/* Stand-in for the Baidu map SDK (not served by any registry): a plain placeholder that lets the app run. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A plain placeholder for the map: a tinted area with a word and a dot once a marker is set. */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	/**
	 * Draws a fixed placeholder where Baidu draws map tiles, so marker positions and map status
	 * never show.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE3, 0xF2, 0xE1));
		paint.setColor(Color.rgb(0x33, 0x33, 0x33));
		paint.setTextSize(32);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("地图", getWidth() / 2f, getHeight() / 2f, paint);
		paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
		if (!map.getOverlays().isEmpty()) {
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f + 24, 12, paint);
		}
	}
}
