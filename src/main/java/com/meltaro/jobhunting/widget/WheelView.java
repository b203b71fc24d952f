/*
 * Vertical picker that draws items from a NumericWheelAdapter itself instead of holding child
 * views. The scroll position is currentItem plus a pixel scrollingOffset. Drags and Scroller
 * animations both feed doScroll, which moves currentItem each time the offset passes a whole item
 * and clamps at the ends. After a fling, justify animates the leftover offset to zero so one item
 * sits between the lines; listeners hear each change of currentItem.
 */
package com.meltaro.jobhunting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.meltaro.jobhunting.widget.wheelview.NumericWheelAdapter;
import com.meltaro.jobhunting.widget.wheelview.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或快速滑动选择，停下时对齐到一项，中间两条线之间为当前项。
 */
public class WheelView extends View {

	/** 可见项数 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int LINE_COLOR = 0xFF1E88E5;
	private static final int[] SHADOW_COLORS = { 0xEEFFFFFF, 0x00FFFFFF };

	private NumericWheelAdapter viewAdapter;
	private int currentItem;
	/** 拖动偏移（像素），正数表示内容下移 */
	private int scrollingOffset;
	/**
	 * Cached height of the adapter's first item; 0 means not measured yet, and setViewAdapter
	 * clears it.
	 */
	private int itemHeight;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * Last Scroller y already applied, so computeScroll can turn absolute positions into deltas.
	 */
	private int lastScrollY;
	/**
	 * True while the Scroller runs a snap from justify rather than a fling, so the end of the snap
	 * doesn't start another snap.
	 */
	private boolean justifying;
	private float lastTouchY;
	/** 各可见位置复用的项视图 */
	private final View[] itemViews = new View[VISIBLE_ITEMS + 2];

	private final Paint linePaint = new Paint();
	private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
	private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				justifying = false;
				// Flings start at 0 with near-unlimited bounds; doScroll stops the scroller when
				// an end item is reached.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postInvalidateOnAnimation();
				return true;
			}
		});
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		viewAdapter = adapter;
		// Clears the cached height and the reused views, since they came from the previous
		// adapter.
		itemHeight = 0;
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i] = null;
		}
		scroller.forceFinished(true);
		scrollingOffset = 0;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前项（超出范围时取最近的一项），不做动画 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scroller.forceFinished(true);
		justifying = false;
		scrollingOffset = 0;
		// Out-of-range indexes are clamped: with 10 items, setCurrentItem(15) selects 9.
		changeCurrentItem(Math.max(0, Math.min(count - 1, index)));
		invalidate();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Listeners run synchronously in registration order, and only when the item actually
		// changes.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			if (getItemsCount() > 0) {
				View view = viewAdapter.getItem(0, itemViews[0], null);
				itemViews[0] = view;
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = view.getMeasuredHeight();
			}
			// With no items or a zero-height item view, 40 dp is returned but not cached, so the
			// next call measures again.
			if (itemHeight <= 0) {
				return (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int count = getItemsCount();
		if (count > 0) {
			// 取首项和末项中较宽的一个
			int[] indexes = { 0, count - 1 };
			for (int index : indexes) {
				View view = viewAdapter.getItem(index, null, null);
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = Math.max(width, view.getMeasuredWidth());
			}
		}
		width += (int) (20 * getResources().getDisplayMetrics().density) + getPaddingLeft() + getPaddingRight();
		// Fits VISIBLE_ITEMS rows: 5 items of 40 px need 200 px plus padding.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int h = getItemHeight();
		int centerTop = (getHeight() - h) / 2;
		int count = getItemsCount();
		int half = VISIBLE_ITEMS / 2;
		// 多画上下各一项，拖动时边缘不留空
		for (int slot = 0; slot < itemViews.length; slot++) {
			// Slots 0..6 map to offsets −3..3 around currentItem, and rows outside the adapter's
			// range are skipped.
			int offset = slot - half - 1;
			int index = currentItem + offset;
			if (index < 0 || index >= count) {
				continue;
			}
			View view = viewAdapter.getItem(index, itemViews[slot], null);
			itemViews[slot] = view;
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, h);
			canvas.save();
			// Each row is drawn at its slot position shifted by scrollingOffset, so a drag moves
			// all rows together.
			canvas.translate(0, centerTop + offset * h + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		topShadow.setBounds(0, 0, width, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerTop + h, width, getHeight());
		bottomShadow.draw(canvas);
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		// The detector sees every event first, so a fling found on ACTION_UP starts the scroller
		// before the switch checks isFinished.
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			justifying = false;
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				// Advances by the whole pixels applied and keeps the fractional remainder for the
				// next move.
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 没有快速滑动时直接对齐
			if (scroller.isFinished()) {
				justify();
			}
			break;
		}
		return true;
	}

	/** 按像素滚动，超过一项时改变当前项 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		// Each full item height in the offset moves the selection one item the opposite way:
		// offset +90 with h 40 and currentItem 5 gives pos 3 and leaves offset 90 − 80 = 10.
		int pos = currentItem - scrollingOffset / h;
		int clamped = Math.max(0, Math.min(count - 1, pos));
		int newOffset = scrollingOffset - (currentItem - clamped) * h;
		// At the first or last item, an offset pushing past it is dropped and any fling ends, so
		// the wheel can't scroll beyond its ends.
		if ((clamped == 0 && newOffset > 0) || (clamped == count - 1 && newOffset < 0)) {
			// 到头了
			newOffset = 0;
			scroller.forceFinished(true);
		}
		changeCurrentItem(clamped);
		scrollingOffset = newOffset;
		invalidate();
	}

	/** 对齐到最近的一项 */
	private void justify() {
		if (scrollingOffset == 0) {
			justifying = false;
			return;
		}
		int h = getItemHeight();
		int distance;
		// Past half an item, snaps on to the neighbour, otherwise back: with h 40, offset 25 gives
		// distance 15 and offset 10 gives −10.
		if (Math.abs(scrollingOffset) > h / 2) {
			distance = scrollingOffset > 0 ? h - scrollingOffset : -h - scrollingOffset;
		} else {
			distance = -scrollingOffset;
		}
		lastScrollY = 0;
		justifying = true;
		scroller.startScroll(0, 0, 0, distance, 300);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// On each animation frame, turns the Scroller's position into a delta for doScroll.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// When a fling ends, justify starts the snap; when the snap ends, the flag is cleared
			// and scrolling stops.
			if (scroller.isFinished()) {
				if (justifying) {
					justifying = false;
				} else {
					justify();
				}
			} else {
				postInvalidateOnAnimation();
			}
		}
	}
}
