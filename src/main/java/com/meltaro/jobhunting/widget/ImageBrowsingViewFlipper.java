/*
 * ViewFlipper whose pages are ImageViews built from a list of drawables. A horizontal fling moves
 * one page. Every page change made through setDisplayedChild, showNext or showPrevious pushes the
 * new index to the MarkView from the registered IImageBrowsingMark.
 */
package com.meltaro.jobhunting.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 广告图片轮播：每张图片一页，左右滑动翻页，翻页时更新页码圆点。
 */
public class ImageBrowsingViewFlipper extends ViewFlipper {

	/** 提供页码圆点的对象 */
	public interface IImageBrowsingMark {
		MarkView getMarkView();
	}

	private IImageBrowsingMark mImgBrowsingMark;
	private final GestureDetector gestureDetector;

	public ImageBrowsingViewFlipper(Context context) {
		this(context, null);
	}

	public ImageBrowsingViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings are ignored when there is only one page or when they are more vertical
				// than horizontal.
				if (getChildCount() < 2 || Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				boolean flipping = isFlipping();
				// 重新计时，避免滑动后马上又自动翻页
				if (flipping) {
					stopFlipping();
				}
				// A leftward fling (negative velocity) shows the next page, and a rightward one
				// shows the previous page.
				if (velocityX < 0) {
					showNext();
				} else {
					showPrevious();
				}
				if (flipping) {
					startFlipping();
				}
				return true;
			}
		});
	}

	public void setmImgBrowsingMark(IImageBrowsingMark imgBrowsingMark) {
		this.mImgBrowsingMark = imgBrowsingMark;
	}

	/** 设置要显示的图片，替换原有的页 */
	public void setImgsDraw(List<Drawable> imgs) {
		removeAllViews();
		if (imgs == null) {
			return;
		}
		for (Drawable drawable : imgs) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageDrawable(drawable);
			addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The dot count is not set here; the caller sets it on the MarkView, and this only pushes
		// the current index.
		updateMark();
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
		updateMark();
	}

	@Override
	public void showNext() {
		super.showNext();
		updateMark();
	}

	@Override
	public void showPrevious() {
		super.showPrevious();
		updateMark();
	}

	private void updateMark() {
		// getMarkView is called twice, so the provider must return the same view both times.
		if (mImgBrowsingMark != null && mImgBrowsingMark.getMarkView() != null) {
			mImgBrowsingMark.getMarkView().setMark(getDisplayedChild());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Falls back to the ViewFlipper's own handling when the detector doesn't consume the
		// event.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
