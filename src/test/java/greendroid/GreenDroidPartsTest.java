/*
 * Exercises several GreenDroid widgets and helpers the way their callers use them. Each test
 * builds a HostActy or SettingsActy through Robolectric and drives it with clicks, synthetic
 * gestures and main-looper time. Popup-based parts are reached through the latest popup window
 * Robolectric records. swipe advances the main looper 100 ms after the gesture and fling does not,
 * so a following gesture can land while a slide-out animation is still running. The Weibo runner
 * test serves answers from a local HTTP server and waits on a latch, because the reply comes on
 * another thread.
 */
package greendroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.meltaro.jobhunting.Views.idle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltaro.jobhunting.Waits;
import com.meltaro.jobhunting.utils.FaceUtil;
import com.sun.net.httpserver.HttpServer;
import com.sybevo.android.greendroid.R;

import greendroid.app.GDConstants;
import greendroid.sina.net.AsyncWeiboRunner;
import greendroid.sina.net.RequestToken;
import greendroid.sina.net.Weibo;
import greendroid.sina.net.WeiboException;
import greendroid.sina.net.WeiboParameters;
import greendroid.sliding.SlidingPreferenceActivity;
import greendroid.util.AnimationUtil;
import greendroid.widget.PagedView;
import greendroid.widget.PopMenu;
import greendroid.widget.QuickAction;
import greendroid.widget.QuickActionVerticalBar;
import greendroid.widgetww.FaceView;
import greendroid.widgetww.FlowIndicator;
import greendroid.widgetww.OnItemSmoothListener;
import greendroid.widgetww.OnItemSmoothListener2;
import greendroid.widgetww.OnSmoothListener;
import greendroid.widgetww.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** GreenDroid 中尚无界面使用的部件，各按其调用方的用法使用一次 */
@RunWith(RobolectricTestRunner.class)
public class GreenDroidPartsTest {

	/** 调用方的界面：PopMenu 编辑框的文字变化与确定键交给它 */
	public static class HostActy extends Activity implements TextWatcher, View.OnClickListener {
		/**
		 * Each afterTextChanged call appends the full text, so the last entry is what the field
		 * holds now.
		 */
		final List<String> typed = new ArrayList<String>();
		int okClicks;

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			typed.add(s.toString());
		}

		public void onClick(View v) {
			okClicks++;
		}
	}

	private static HostActy host() {
		return Robolectric.buildActivity(HostActy.class).setup().get();
	}

	/**
	 * Popups are not in the activity's view tree, so tests reach them through the application's
	 * record of the most recent one.
	 */
	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void faceViewPicksPreviewsAndSwipesFacesThatFaceUtilWritesAndDraws() {
		HostActy act = host();
		FaceView face = new FaceView(act);
		act.setContentView(face);
		final List<int[]> picked = new ArrayList<int[]>();
		// Each pick is stored as page, index within the page and image id.
		face.setOnItemFaceClickListener((page, index, imgId) -> picked.add(new int[] { page, index, imgId }));
		idle();

		PagedView pages = face.getPagedView();
		// 105 个表情，每页 7×3 格、末格删除键：6 页
		assertEquals(6, pages.getChildCount());
		GridView first = (GridView) pages.getChildAt(0);
		first.performItemClick(first.getChildAt(3), 3, 3);
		// Cell 20 is the delete key, reported with -1 instead of an image id.
		first.performItemClick(first.getChildAt(20), 20, 20);
		assertArrayEquals(new int[] { 0, 3, R.drawable.p003 }, picked.get(0));
		assertArrayEquals(new int[] { 0, 20, -1 }, picked.get(1));

		// 向左划到第二页，再按住、点第一个表情
		swipe(pages, 250, 50, 10);
		idle();
		GridView second = (GridView) pages.getChildAt(1);
		View cell = second.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A down on a cell opens the preview popup, checked below for that face's text.
		cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		PopupWindow preview = latestPopup();
		assertTrue(preview.isShowing());
		assertEquals(GDConstants.qqImgTexts[20],
				((TextView) preview.getContentView().findViewById(R.id.pf_tv_text)).getText().toString());
		// Releasing into an item click hides the preview and reports page 1, index 0 with its
		// image.
		second.performItemClick(cell, 0, 0);
		assertFalse(preview.isShowing());
		assertArrayEquals(new int[] { 1, 0, R.drawable.p020 }, picked.get(2));

		// 换用别的表情后切回默认：分页也换回默认的
		face.setAdapter(new greendroid.adapter.PageAdapter(act, new int[] { R.drawable.p000 }, 7, 2, false, 0));
		// After another adapter was set, restoring the default must put the default adapter back
		// on the paged view.
		face.setDefAdapter();
		assertSame(face.getDefAdapter(), pages.getAdapter());

		// 调用方把选中的表情写进输入框的光标处，显示时换成图片，退格删掉整个表情
		String text = FaceUtil.addFaceString("你好", 20, 1, 0, 2);
		assertEquals("你好[021]", text);
		ImageSpan[] spans = FaceUtil.replaceFaceStr2Image(act, text, 20).getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// The image span is sized from the size argument: 20 px wide.
		assertEquals(20, spans[0].getDrawable().getBounds().width());
		// At the end of the text a whole face tag is removed at once; plain text loses one
		// character.
		assertEquals("你好", FaceUtil.deleteOneStr(text));
		assertEquals("你", FaceUtil.deleteOneStr("你好"));
	}

	@Test
	public void popMenuListsEntriesAndHandsTheAddRowToItsActivity() {
		HostActy act = host();
		View anchor = new View(act);
		act.setContentView(anchor);
		new PopMenu(act, Arrays.asList("默认", "收藏")).showPopMenu(anchor);
		idle();
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.pm_lv_listView);
		// Two entries plus the added row for a new name make 3 rows.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("收藏", ((TextView) list.getChildAt(1).findViewById(R.id.pi_tv_name)).getText().toString());

		// 末行是新建的编辑框：输入与确定键都交给界面
		View addRow = list.getChildAt(2);
		((EditText) addRow.findViewById(R.id.pe_et_name)).setText("求职");
		((Button) addRow.findViewById(R.id.pe_btn_ok)).performClick();
		assertEquals("求职", act.typed.get(act.typed.size() - 1));
		assertEquals(1, act.okClicks);
	}

	@Test
	public void quickActionVerticalBarShowsItsActionsAndReportsTheClickedOne() {
		HostActy act = host();
		View anchor = new View(act);
		act.setContentView(anchor);
		QuickActionVerticalBar bar = new QuickActionVerticalBar(act);
		bar.addQuickAction(new QuickAction(act.getResources().getDrawable(R.drawable.p000), "收藏"));
		// An action may have no drawable; it still gets a row, checked by its text below.
		bar.addQuickAction(new QuickAction(null, "分享"));
		final List<Integer> clicked = new ArrayList<Integer>();
		bar.setOnQuickActionClickListener((widget, position) -> clicked.add(position));

		bar.show(anchor);
		idle();
		assertTrue(bar.isShowing());
		ViewGroup items = (ViewGroup) bar.getContentView().findViewById(R.id.gdi_quick_action_items);
		assertEquals(2, items.getChildCount());
		assertEquals("分享", ((TextView) items.getChildAt(1)).getText().toString());
		items.getChildAt(1).performClick();
		// The clicked row's position is reported, then the bar dismisses itself.
		assertEquals(Arrays.asList(1), clicked);
		assertFalse(bar.isShowing());

		// 再次弹出不重复添加
		bar.show(anchor);
		// Showing again reuses the existing rows instead of adding the actions a second time.
		assertEquals(2, items.getChildCount());
	}

	@Test
	public void onSmoothListenerPreparesDeletesAndCancelsBySwipes() throws Exception {
		HostActy act = host();
		LinearLayout root = new LinearLayout(act);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView row = new TextView(act);
		row.setText("一条消息");
		row.setHeight(60);
		// The empty click listener makes this row clickable, unlike the plain row below.
		row.setOnClickListener(v -> { });
		root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
		// 不可点击的项也能划
		TextView plain = new TextView(act);
		root.addView(plain, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
		act.setContentView(root);
		idle();
		final List<String> calls = new ArrayList<String>();
		final int[] played = { 0 };
		// Sums the bytes written to AudioTrack, so the sound played on delete can be measured.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
		// 用自己的提示音
		OnSmoothListener smooth = new OnSmoothListener(com.meltaro.jobhunting.R.raw.msg) {
			public void preparDelete(View v) {
				calls.add("prepare");
			}

			public void doDelete(View v) {
				calls.add("delete");
			}

			public void cancelDelete(View v) {
				calls.add("cancel");
			}
		};
		row.setOnTouchListener(smooth);
		plain.setOnTouchListener(smooth);

		// The first 60 px are the clickable row and 60 to 120 the plain one: y 90 swipes the plain
		// row, y 30 the clickable row.
		swipe(root, 20, 220, 90);
		swipe(root, 20, 220, 30);
		// A left swipe on a prepared row cancels it; two right swipes then prepare and delete.
		swipe(root, 220, 20, 30);
		swipe(root, 20, 220, 30);
		swipe(root, 20, 220, 30);
		assertEquals(Arrays.asList("prepare", "prepare", "cancel", "prepare", "delete"), calls);
		// 划出动画结束后该项隐藏
		waitForSlideOut();
		assertEquals(View.GONE, row.getVisibility());
		// The sound plays off the test thread, so the test waits until some bytes arrive.
		Waits.until(() -> played[0] > 0);
		// All bytes of the raw resource are played, no more and no less.
		assertEquals(act.getResources().openRawResource(com.meltaro.jobhunting.R.raw.msg).available(), played[0]);
	}

	@Test
	public void listSmoothListenersKeepEachRowsStepAndDeleteAfterTheSlideOut() {
		// The same script runs for both listener classes, which must behave the same.
		for (int kind = 1; kind <= 2; kind++) {
			HostActy act = host();
			final ListView list = new ListView(act);
			list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1,
					new String[] { "甲", "乙", "丙" }));
			act.setContentView(list);
			idle();
			final List<String> calls = new ArrayList<String>();
			View.OnTouchListener listener;
			if (kind == 1) {
				listener = new OnItemSmoothListener() {
					public void preparDelete(View view, int position) {
						calls.add("prepare" + position);
					}

					public void doDelete(View view, int position) {
						calls.add("delete" + position);
					}

					public void cancelDelete(View view, int position) {
						calls.add("cancel" + position);
					}
				};
			} else {
				listener = new OnItemSmoothListener2() {
					public void preparDelete(View view, int position) {
						calls.add("prepare" + position);
					}

					public void doDelete(View view, int position) {
						calls.add("delete" + position);
					}

					public void cancelDelete(View view, int position) {
						calls.add("cancel" + position);
					}
				};
			}
			list.setOnTouchListener(listener);
			View row1 = list.getChildAt(1);
			// The middle of the second row, so every gesture below targets position 1.
			int y = row1.getTop() + row1.getHeight() / 2;

			swipe(list, 20, 260, y);
			// A right swipe prepares only the touched row; other rows stay in the cancelled state.
			assertEquals(OnItemSmoothListener.prepareRemove, state(listener, "乙"));
			assertEquals(OnItemSmoothListener.cancelRemove, state(listener, "甲"));
			swipe(list, 260, 20, y);
			assertEquals(OnItemSmoothListener.cancelRemove, state(listener, "乙"));
			swipe(list, 20, 260, y);
			// A second right swipe on a prepared row marks it for removal and starts its
			// slide-out.
			fling(list, 20, 260, y);
			assertEquals(OnItemSmoothListener.remove, state(listener, "乙"));
			// 划出动画中点了另一行：删的仍是划走的那行
			fling(list, 20, 20, list.getChildAt(0).getTop() + 5);
			waitForSlideOut();
			// Only row 1's calls appear, ending in delete1, so the touch on row 0 changed nothing.
			assertEquals("kind " + kind, Arrays.asList("prepare1", "cancel1", "prepare1", "delete1"), calls);
		}
	}

	/**
	 * Both listener classes keep a state per item and are compared with the same constants.
	 */
	private static int state(View.OnTouchListener listener, Object item) {
		return listener instanceof OnItemSmoothListener ? ((OnItemSmoothListener) listener).getItemState(item)
				: ((OnItemSmoothListener2) listener).getItemState(item);
	}

	@Test
	public void viewFlowTellsItsIndicatorAboutItselfAndItsScrolling() {
		HostActy act = host();
		ViewFlow flow = new ViewFlow(act);
		final List<Object> told = new ArrayList<Object>();
		flow.setFlowIndicator(new FlowIndicator() {
			public void setViewFlow(ViewFlow view) {
				told.add(view);
			}

			public void onScrolled(int h, int v, int oldh, int oldv) {
				told.add(h + "," + oldh);
			}

			public void onSwitched(View view, int position) {
				told.add("switched " + position);
			}
		});
		// Setting the indicator already passed it the flow; scrolling then reports the new and old
		// horizontal offsets.
		flow.scrollTo(320, 0);
		assertSame(flow, told.get(0));
		assertEquals("320,0", told.get(1));
	}

	@Test
	public void listAnimationFadesEachRowInFromAboveOneAfterAnother() {
		HostActy act = host();
		LayoutAnimationController controller = AnimationUtil.getListAnim();
		ListView list = new ListView(act);
		list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1,
				new String[] { "甲", "乙", "丙" }));
		list.setLayoutAnimation(controller);
		act.setContentView(list);
		idle();
		View third = list.getChildAt(2);
		ViewGroup.LayoutParams params = third.getLayoutParams();
		// The layout animation parameters are set by hand so the controller treats this view as
		// row 3 of 3.
		params.layoutAnimationParameters = new LayoutAnimationController.AnimationParameters();
		params.layoutAnimationParameters.count = 3;
		params.layoutAnimationParameters.index = 2;
		Animation anim = controller.getAnimationForView(third);
		// 第三行比第一行晚 2×0.3×300 ms 开始，开始时透明并在上方一行高处
		assertEquals(180, anim.getStartOffset());
		// A height of 50 makes one row's upward offset -50 px.
		anim.initialize(third.getWidth(), 50, list.getWidth(), list.getHeight());
		anim.setStartTime(0);
		Transformation t = new Transformation();
		// At its start time of 180 ms the row is fully transparent and one row above its place.
		anim.getTransformation(180, t);
		assertEquals(0f, t.getAlpha(), 0.01f);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		assertEquals(-50f, values[android.graphics.Matrix.MTRANS_Y], 0.5f);
		// At 480 ms, 180 + 300, the animation has ended and the row is opaque.
		anim.getTransformation(480, t);
		assertEquals(1f, t.getAlpha(), 0.01f);
	}

	/** 调用方的设置界面 */
	public static class SettingsActy extends SlidingPreferenceActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The screen is built in code with a single checkbox stored under the key "push".
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			CheckBoxPreference push = new CheckBoxPreference(this);
			push.setKey("push");
			push.setTitle("接收推送");
			screen.addPreference(push);
			setPreferenceScreen(screen);
		}
	}

	@Test
	public void slidingPreferenceActivityListsAndStoresItsPreferences() {
		SettingsActy act = Robolectric.buildActivity(SettingsActy.class).setup().get();
		ListView list = act.getListView();
		assertEquals("接收推送", ((TextView) list.getChildAt(0).findViewById(android.R.id.title)).getText().toString());
		// Clicking the row toggles the checkbox, which writes true to the default preferences.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(act).getBoolean("push", false));
	}

	@Test
	public void asyncWeiboRunnerAnswersOffTheCallersThreadWithTheTokenSent() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String[] received = new String[1];
		server.createContext("/statuses/update.json", ex -> {
			// The handler keeps the request body so the test can check the form fields that were
			// sent.
			received[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			reply(ex, 200, "{\"id\":1}");
		});
		// Any other path gets a 404, used to test the error callback.
		server.createContext("/", ex -> reply(ex, 404, "no"));
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Weibo weibo = new Weibo();
			// The token is parsed from a query-string form into token and secret.
			weibo.setAccessToken(new RequestToken("oauth_token=tok1&oauth_token_secret=s1"));
			AsyncWeiboRunner runner = new AsyncWeiboRunner(weibo);
			WeiboParameters params = new WeiboParameters();
			params.put("status", "hi");

			Answer ok = new Answer();
			runner.request(RuntimeEnvironment.getApplication(), base + "/statuses/update.json", params, "POST", ok);
			assertTrue(ok.done.await(10, TimeUnit.SECONDS));
			assertEquals("{\"id\":1}", ok.response);
			// The answer must come on another thread, not the caller's.
			assertNotSame(Thread.currentThread(), ok.thread);
			// The body carries the access token first, then the parameters put above.
			assertEquals("access_token=tok1&status=hi", received[0]);

			Answer missing = new Answer();
			runner.request(RuntimeEnvironment.getApplication(), base + "/nothing", null, "GET", missing);
			assertTrue(missing.done.await(10, TimeUnit.SECONDS));
			// A 404 reaches onError as a WeiboException whose message names the status.
			assertEquals("HTTP 404", missing.error.getMessage());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Every callback counts the latch down, so await() returns whichever way the request ends.
	 */
	private static class Answer implements AsyncWeiboRunner.RequestListener {
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Written on the runner's thread and read on the test thread, hence volatile.
		 */
		volatile String response;
		volatile WeiboException error;
		volatile Thread thread;

		public void onComplete(String response) {
			this.response = response;
			thread = Thread.currentThread();
			done.countDown();
		}

		public void onIOException(IOException e) {
			done.countDown();
		}

		public void onError(WeiboException e) {
			error = e;
			thread = Thread.currentThread();
			done.countDown();
		}
	}

	private static void reply(com.sun.net.httpserver.HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// Sends the exact byte length, so the client reads a fixed-size body.
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** 手指从 fromX 快速划到 toX（100 ms），事件从 target 往下分发 */
	private static void swipe(View target, float fromX, float toX, float y) {
		fling(target, fromX, toX, y);
		// The 100 ms of main-looper time lets gesture handling and any started animation move on
		// before the next gesture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** 同 swipe，但主线程不走，随后的事件仍在划出动画之中 */
	private static void fling(View target, float fromX, float toX, float y) {
		// A down, four moves 25 ms apart and an up at 100 ms; from 20 to 220 the moves pass x =
		// 70, 120, 170, 220.
		long down = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 4; i++) {
			float x = fromX + (toX - fromX) * i / 4;
			target.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 25, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		target.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	/** 划出动画（300 ms）在绘制中走完 */
	private static void waitForSlideOut() {
		// 500 ms covers the 300 ms slide-out with room for the work it posts when it ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
