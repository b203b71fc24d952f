/*
 * Drives PullToRefreshListView with synthetic touch gestures and clicks, and checks its state
 * through the header and footer text and the refresh and load-more counts. Before each test,
 * showList builds a three-row list in an activity, registers counting listeners, and lays the view
 * out at 480 by 800 pixels. Every pull ends with another layout pass so the header changes show
 * before the asserts.
 */
package com.meltaro.jobhunting.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybevo.android.greendroid.R;

import greendroid.widgetww.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView listView;
	private ArrayAdapter<String> adapter;
	private int refreshes;
	/**
	 * Counts onMore calls, as refreshes counts onRefresh calls, so a repeated callback shows as a
	 * number.
	 */
	private int mores;

	@Before
	public void showList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		listView = new PullToRefreshListView(activity);
		activity.setContentView(listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			rows.add("第" + i + "条");
		}
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		listView.setOnMoreListener(new PullToRefreshListView.OnMoreListener() {
			@Override
			public void onMore() {
				mores++;
			}
		});
		// Rows and header need real sizes before any touch event can be measured against them.
		layout();
	}

	@Test
	public void pullingFarEnoughRefreshesOnceUntilComplete() {
		// 只拉一点点：松开后不刷新
		pull(2);
		assertEquals(0, refreshes);
		assertEquals("下拉可以刷新", headerText());

		// A 600 px pull passes the refresh threshold, so release starts one refresh.
		pull(600);
		assertEquals(1, refreshes);
		assertEquals("正在刷新…", headerText());
		// 刷新中再拉不会再次回调
		pull(600);
		assertEquals(1, refreshes);

		// Completion resets the header text and fills in the last-updated line checked below.
		listView.onRefreshComplete();
		assertEquals("下拉可以刷新", headerText());
		assertTrue(((TextView) listView.findViewById(R.id.pull_to_refresh_updated_at)).getText().toString()
				.startsWith("最近更新："));
		pull(600);
		assertEquals(2, refreshes);

		// 关掉下拉后拉动无效（如账单、交易记录）
		listView.onRefreshComplete();
		// The header is reset first, then turned off; after that a full pull must not refresh.
		listView.setShowHeaderView(false);
		pull(600);
		assertEquals(2, refreshes);
		// 头部占第 0 项，数据从第 1 项起
		assertEquals("第0条", listView.getItemAtPosition(1));
	}

	@Test
	public void footerLoadsMoreUntilTheLastPage() {
		// Clicks go to the footer view that holds the text, found as the parent of the text view.
		View foot = (View) listView.findViewById(R.id.listview_foot_more).getParent();
		// 尾部未打开时点击无效
		foot.performClick();
		assertEquals(0, mores);

		listView.setShowFootView(true);
		assertEquals("加载更多", footText());
		foot.performClick();
		assertEquals(1, mores);
		assertEquals("正在加载…", footText());
		// 加载中重复点击不再请求
		foot.performClick();
		assertEquals(1, mores);

		adapter.add("第3条");
		// true means more pages remain, so the footer goes back to "load more" and accepts clicks.
		listView.onMoreComplete(true);
		assertEquals("加载更多", footText());
		foot.performClick();
		assertEquals(2, mores);

		// false means all pages are loaded, so further footer clicks are ignored.
		listView.onMoreComplete(false);
		assertEquals("已全部加载", footText());
		foot.performClick();
		assertEquals(2, mores);
	}

	private void pull(int distance) {
		// One gesture shares a single down time: a down at y = 5, ten moves 10 ms apart, then an
		// up 200 ms later. pull(600) moves through y = 65, 125, ... 605.
		long t = SystemClock.uptimeMillis();
		float x = 100;
		float y = 5;
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + distance * i / 10f, 0));
		}
		touch(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + distance, 0));
		layout();
	}

	private void touch(MotionEvent event) {
		listView.dispatchTouchEvent(event);
		// Each obtained event is recycled after dispatch, returning it to the pool.
		event.recycle();
	}

	private void layout() {
		// Runs pending main-thread work first so state changes from the gesture are applied before
		// measuring.
		shadowOf(Looper.getMainLooper()).idle();
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);
	}

	private String headerText() {
		return ((TextView) listView.findViewById(R.id.pull_to_refresh_text)).getText().toString();
	}

	private String footText() {
		return ((TextView) listView.findViewById(R.id.listview_foot_more)).getText().toString();
	}
}
