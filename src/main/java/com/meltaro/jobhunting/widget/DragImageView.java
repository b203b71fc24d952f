/*
 * Zoomable image view driven entirely by onTouchEvent. One finger starts a drag, a second finger
 * far enough away switches to pinch zoom, and a tap without movement becomes a click. Zoom sets
 * scaleX and scaleY between 1 and 4, and drags change the translation. Both clamp the translation
 * to the visible area, taken from setScreen_W/H, then the activity's display, then the view's own
 * size.
 */
package com.meltaro.jobhunting.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片：两指缩放（1到4倍），放大后单指拖动，不拖出屏幕；轻点触发点击事件。
 */
public class DragImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	private Activity mActivity;
	/** 可见区域的宽高，0 表示未设置 */
	private int screen_W, screen_H;

	/**
	 * Current gesture. Lifting any finger or a cancel returns to MODE_NONE until the next first
	 * touch.
	 */
	private int mode = MODE_NONE;
	private float scale = 1f;
	private float startDistance;
	private float startScale;
	private float lastX, lastY;
	private float downX, downY;
	/**
	 * True once the touch leaves the slop radius or a pinch begins; a true value suppresses the
	 * click on release.
	 */
	private boolean moved;
	private final int touchSlop;

	public DragImageView(Context context) {
		this(context, null);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmActivity(Activity activity) {
		this.mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = MODE_DRAG;
			moved = false;
			// Raw screen coordinates are used because translating the view moves its local
			// coordinate frame during the drag.
			downX = lastX = event.getRawX();
			downY = lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() >= 2) {
				startDistance = spacing(event);
				// Fingers closer than the touch slop don't start a zoom, which keeps the division
				// in ACTION_MOVE away from a near-zero distance.
				if (startDistance > touchSlop) {
					mode = MODE_ZOOM;
					startScale = scale;
					moved = true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
				// Scales by the ratio of current to starting distance: starting at scale 2, a
				// spacing going from 100 to 150 asks for 3, and setScale clamps it to 1..4.
				setScale(startScale * spacing(event) / startDistance);
			} else if (mode == MODE_DRAG) {
				float x = event.getRawX();
				float y = event.getRawY();
				if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
					moved = true;
				}
				// At scale 1 the image stays centred, so drags are ignored.
				if (moved && scale > MIN_SCALE) {
					setTranslationX(getTranslationX() + x - lastX);
					setTranslationY(getTranslationY() + y - lastY);
					limitTranslation();
				}
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后不再拖动，避免图片跳动
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_UP:
			// Only a single-finger touch that never left the slop radius counts as a click.
			if (mode == MODE_DRAG && !moved) {
				performClick();
			}
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			break;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** 两指在屏幕上的距离（视图坐标按当前缩放还原） */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y) * scale;
	}

	private void setScale(float newScale) {
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
		setScaleX(scale);
		setScaleY(scale);
		limitTranslation();
	}

	/** 放大后的图片边缘不离开可见区域，原大时居中 */
	private void limitTranslation() {
		// The allowed shift each way is half the overflow: a 1000-px view at scale 2 in a 1080-px
		// area gives (2000 − 1080)/2 = 460. At scale 1 this is 0, which recentres the image.
		float maxX = Math.max(0, (getWidth() * scale - visibleWidth()) / 2f);
		float maxY = Math.max(0, (getHeight() * scale - visibleHeight()) / 2f);
		setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX())));
		setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY())));
	}

	private int visibleWidth() {
		if (screen_W > 0) {
			return screen_W;
		}
		DisplayMetrics dm = displayMetrics();
		return dm != null ? dm.widthPixels : getWidth();
	}

	private int visibleHeight() {
		if (screen_H > 0) {
			return screen_H;
		}
		DisplayMetrics dm = displayMetrics();
		return dm != null ? dm.heightPixels : getHeight();
	}

	private DisplayMetrics displayMetrics() {
		if (mActivity == null) {
			return null;
		}
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
