/*
 * Checks NumericWheelAdapter's item range and texts, then drives a WheelView with slow drags. The
 * wheel must stay within the adapter's range, snap to whole items and report each change to its
 * listener. Each drag advances the main looper and calls computeScroll step by step so the scroll
 * can settle before the current item is read.
 */
package com.meltaro.jobhunting.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meltaro.jobhunting.widget.wheelview.NumericWheelAdapter;
import com.meltaro.jobhunting.widget.wheelview.OnWheelChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void wheelStaysWithinItsRangeAndReportsChanges() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// 账单的年份滚轮：近 30 年，当前年在第 30 项
		NumericWheelAdapter years = new NumericWheelAdapter(activity, 1985, 2015);
		years.setTextType("年");
		// The range is inclusive: 1985 to 2015 is 31 items.
		assertEquals(31, years.getItemsCount());
		assertEquals("1985年", years.getItemText(0).toString());
		assertEquals("2015年", years.getItemText(30).toString());
		// Indexes outside 0..30 give null text.
		assertNull(years.getItemText(31));
		assertNull(years.getItemText(-1));

		WheelView wheel = new WheelView(activity);
		activity.setContentView(wheel);
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		wheel.setViewAdapter(years);
		wheel.setCurrentItem(30);
		// 99 is past the last index: the current item stays 30 and no second change is reported.
		wheel.setCurrentItem(99);
		assertEquals(30, wheel.getCurrentItem());
		assertEquals("[0>30]", changes.toString());

		layout(wheel);
		// Taken as a fifth of the measured height, so drag distances below are in whole rows.
		int itemHeight = wheel.getMeasuredHeight() / 5;
		// 向下拖两项：往前两年，停下时对齐
		drag(wheel, 2 * itemHeight + itemHeight / 4);
		assertEquals(28, wheel.getCurrentItem());
		// 拖过头也停在第一项
		drag(wheel, 40 * itemHeight);
		assertEquals(0, wheel.getCurrentItem());
		// 0.75 row up rounds to one whole row, giving item 1.
		drag(wheel, -itemHeight * 3 / 4);
		assertEquals(1, wheel.getCurrentItem());

		// 换成月份滚轮（12 项）时当前项落回范围内
		NumericWheelAdapter months = new NumericWheelAdapter(activity, 1, 12);
		wheel.setCurrentItem(30);
		wheel.setViewAdapter(months);
		// Current 30 does not fit a 12-item adapter, so it falls back to the last index, 11.
		assertEquals(11, wheel.getCurrentItem());
	}

	private static void drag(WheelView wheel, int dy) {
		// Twenty moves 50 ms apart spread the distance over one second, so no fling speed builds
		// up.
		long t = SystemClock.uptimeMillis();
		float x = 50;
		float y = 200;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
		}
		// 停住后再松手，没有快速滑动
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Fifty 20 ms steps give the scroller one second of main-looper time, with computeScroll
		// called each step as drawing would.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			wheel.computeScroll();
		}
	}

	private static void layout(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		// The height is left unspecified so the wheel picks its own, which the item height above
		// is derived from.
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, 300, view.getMeasuredHeight());
	}
}
