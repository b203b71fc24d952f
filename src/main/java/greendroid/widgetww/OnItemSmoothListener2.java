/*
 * Turns horizontal flings on the rows of a ListView into a two-step delete. A first left-to-right
 * fling marks the touched row. A second one plays a click sound through the earpiece, slides the
 * row off-screen and then calls doDelete, while a right-to-left fling on a marked row calls
 * cancelDelete. onTouch records the list, the hit row and its position, and then feeds the event
 * to the GestureDetector, whose onFling reads those fields. Swipe counts live in keysMap, keyed by
 * the adapter's data item, so the state follows the data rather than the recycled row view.
 */
package greendroid.widgetww;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.sybevo.android.greendroid.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class OnItemSmoothListener2 implements View.OnTouchListener {

	private int screenWidth = 0;

	/** 进入控件 */
	private Context ctx;
	/** 项 */
	private View itemView;

	/** 项 */
	private int position;
	/** 滑出动画 */
	private Animation outAnimation = null;

	/** 音效AudioTrack对象 */
	private AudioTrack audioTrack = null;
	/** 音效系统对象 */
	private AudioManager am = null;

	/** 音效ID */
	private int ringId = R.raw.click;
	/** 列表状态Map */
	private Map<Object, Integer> keysMap = new HashMap<Object, Integer>();
	/** 状态变量 */
	public static final int cancelRemove = 52, prepareRemove = 35, remove = 18;

	/**
	 * Replaced on every onTouch by the touched view, so the listener must be attached to a
	 * ListView or the cast fails.
	 */
	private ListView listView;

	/**
	 * Maps the stored swipe count for a data item to the public constants: a count of 1 gives
	 * prepareRemove, 2 gives remove, and no entry, 0 or any other count gives cancelRemove.
	 */
	public int getItemState(Object obj) {
		if (keysMap.get(obj) == null) {
			return cancelRemove;
		}
		switch (keysMap.get(obj).intValue()) {
		case 1:
			return prepareRemove;
		case 2:
			return remove;
		}
		return cancelRemove;
	}

	public OnItemSmoothListener2(int ringid) {
		ringId = ringid;
	}

	public OnItemSmoothListener2() {
		this(R.raw.click);
	}

	/**
	 * Refreshes every touch-derived field on each event; beforeDoDelete uses am and screenWidth
	 * set here, so it depends on an earlier touch.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		listView = (ListView) v;
		this.ctx = v.getContext();
		// 获取屏幕宽度
		screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		// 获取音频控制器
		am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// These must be resolved before mGesture sees the event, because onFling reads them; they
		// are null and -1 when the touch is outside a data row.
		itemView = getHitView(event);
		position = getHitPosition(event);
		System.out.println("OnItemSmoothListener中：position为：" + position);
		boolean rc = mGesture.onTouchEvent(event);
		System.out.println("OnSmoothListener中：returnGesture为：" + rc
				+ ";--Action为：" + event.getAction());

		// Always reports the event as unconsumed, so the ListView still scrolls and handles clicks
		// from the same events.
		return false;
	}

	/** 要删除之前的处理状态 **/
	public void beforeDoDelete() {

		// 如果使用扬声器播放声音，就转换成内部听筒播放
		if (am.isSpeakerphoneOn()) {
			am.setSpeakerphoneOn(false);
		}

		// 使用内部听筒播放音频就需要设置播放模式为MODE_IN_CALL;
		am.setMode(AudioManager.MODE_IN_CALL);

		// 设置最小缓冲区
		int bufferSizeInBytes = AudioTrack.getMinBufferSize(44100, // 音频数据的采样速率
				AudioFormat.CHANNEL_OUT_MONO, // 单声道播放
				AudioFormat.ENCODING_PCM_16BIT);// 16位脉冲编码调制转成PCM格式
		// A track and playback thread are created only when none exists or the last one is no
		// longer playing, so a second delete during the click does not start overlapping playback.
		if (audioTrack == null) {
			// 创建用于播放PCM数据的AudioTrack对象
			audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 44100, // 音频数据的采样速率
					AudioFormat.CHANNEL_OUT_MONO, // 单声道播放
					AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes,
					AudioTrack.MODE_STREAM);// 用于播放的AudioTrack模式
			// 开启音频播放线程
			new AudioTrackThread().start();
		} else if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			// 创建用于播放PCM数据的AudioTrack对象
			audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 44100, // 音频数据的采样速率
					AudioFormat.CHANNEL_OUT_MONO, // 单声道播放
					AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes,
					AudioTrack.MODE_STREAM);// 用于播放的AudioTrack模式
			// 开启音频播放线程
			new AudioTrackThread().start();
		}
		outAnimation = new TranslateAnimation(0.0f, screenWidth, 0.0f, 0.0f);
		outAnimation.setDuration(300);
		// itemView and position are overwritten by the next touch, so the row and position are
		// captured here for the callback that fires when the 300 ms slide ends.
		final View swipedView = itemView;
		final int swipedPosition = position;
		itemView.setAnimation(outAnimation);
		itemView.startAnimation(outAnimation);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				doDelete(swipedView, swipedPosition);
			}
		});

	}

	/** 要删除时执行的操作 **/
	public abstract void doDelete(View v, int pos);

	/** 取消删除时执行的操作 **/
	public abstract void cancelDelete(View v, int pos);

	/** 准备删除(第一次滑动)时执行的操作 **/
	public abstract void preparDelete(View v, int pos);

	private GestureDetector mGesture = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				// 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
				public boolean onDown(MotionEvent e) {
					System.out.println("手势中onDown-------------1");
					return false;
				}

				@Override
				// 用户(轻触触摸屏后)松开，由一个1个MotionEvent ACTION_UP触发
				public boolean onSingleTapUp(MotionEvent e) {
					System.out.println("手势中singleTapUp-------------2");
					return false;
				}

				@Override
				// 用户按下触摸屏、快速移动后松开即触发这个手势
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {

					System.out.println("手势中onFling----------差值："
							+ (e2.getX() - e1.getX()) + ";---x速率："
							+ velocityX);
					// itemView is null when the fling started on a header, a footer or empty
					// space; the fling is then not consumed.
					if (itemView != null) {
						// 读取状态Map中的状态，默认为0
						Integer clickTime = keysMap.get(listView.getAdapter()
								.getItem(position));

						//处理状态Map
						if (clickTime == null) {
							System.out
									.println("OnItemSmoothListener中clickTime为：" + clickTime);
							keysMap.put(listView.getAdapter()
									.getItem(position), 0);
							clickTime = 0;
						}
						System.out.println("OnItemSmoothListener中第" + position
								+ "项clickTime为：" + clickTime);
						// Horizontal travel in pixels a fling must exceed, e.g. down at x=100 and
						// up at x=260 gives 160 > 130, a left-to-right swipe; up at x=200 (100 px)
						// matches neither branch.
						int flag = 130;
						// 从左至右滑动
						if (e2.getX() - e1.getX() > flag) {
							//如果第一次滑动
							if (clickTime == 0) {
								preparDelete(itemView, position);
								// 将状态Map中的状态+1
								clickTime++;
								keysMap.remove(listView.getAdapter().getItem(
										position));
								keysMap.put(listView.getAdapter().getItem(
										position), clickTime);
								return true;
							} 
							//如果第二次滑动
							else if (clickTime == 1) {
								// Second swipe moves the count from 1 to 2; doDelete is called
								// later by the animation listener in beforeDoDelete, and at count
								// 2 further right swipes fall through unconsumed.
								beforeDoDelete();
								clickTime++;
								keysMap.remove(listView.getAdapter().getItem(
										position));
								keysMap.put(listView.getAdapter().getItem(
										position), clickTime);
								return true;
							}
						}
						// 从右至左滑动
						else if (e1.getX() - e2.getX() > flag) {
							if (clickTime == 1) {
								cancelDelete(itemView, position);
								clickTime--;
								keysMap.remove(listView.getAdapter().getItem(
										position));
								keysMap.put(listView.getAdapter().getItem(
										position), clickTime);
							}
							// Consumed whatever the count, but only a marked item (count 1) is
							// reset to 0 and gets cancelDelete.
							return true;
						}
					}

					return false;
				}

				@Override
				// 手指按在触摸屏上，它的时间范围在按下起效，在长按之前
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {

					return true;
				}

			});

	/**
	 * 在独立线程中播放PCM音效
	 */
	class AudioTrackThread extends Thread {

		@Override
		public void run() {
			int readSize = 0;
			// 创建一个byte数组用于读取click中的音频数据
			byte[] out_bytes = new byte[44100];
			// 打开Raw目录下音效资源的输入流
			InputStream is = ctx.getResources().openRawResource(ringId);
			audioTrack.play();
			try {
				// Streams the raw resource in 44100-byte chunks, half a second of 16-bit mono at
				// 44100 Hz.
				while ((readSize = is.read(out_bytes)) != -1) {
					System.out.println(readSize);
					audioTrack.write(out_bytes, 0, readSize);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			// Stops and releases the track, and undoes the in-call mode set by beforeDoDelete,
			// only if the track is still playing when the stream ends.
			if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				audioTrack.stop();
				audioTrack.release();
				am.setMode(AudioManager.MODE_NORMAL);
			}
		}
	}

	/**
	 * Returns the adapter position only for a data row with a visible child, e.g. with 2 headers,
	 * 1 footer and count 10 only positions 2 to 8 qualify; otherwise it returns -1.
	 */
	public int getHitPosition(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int touchPos = listView.pointToPosition(x, y);

		// * Account for header and footer views
		int numHeaders = listView.getHeaderViewsCount();
		int numFooters = listView.getFooterViewsCount();
		int count = listView.getCount();
		if ((touchPos != -1) && touchPos >= numHeaders
				&& touchPos < (count - numFooters)) {
			// Adjust the position so that its relative to the views, not to the
			// data set.
			int adjustedPosition = touchPos - listView.getFirstVisiblePosition();

			// getChildAt takes an index among visible children, e.g. position 7 with first visible
			// 4 is child 3.
			View v = listView.getChildAt(adjustedPosition);

			if (v != null) {
				return touchPos;
			}

		}
		return -1;
	}

	/**
	 * Applies the same checks as getHitPosition but returns the row's child view, or null.
	 */
	public View getHitView(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int touchPos = listView.pointToPosition(x, y);

		// * Account for header and footer views
		int numHeaders = listView.getHeaderViewsCount();
		int numFooters = listView.getFooterViewsCount();
		int count = listView.getCount();
		if ((touchPos != -1) && touchPos >= numHeaders
				&& touchPos < (count - numFooters)) {
			// Adjust the position so that its relative to the views, not to the
			// data set.
			int adjustedPosition = touchPos - listView.getFirstVisiblePosition();

			View v = listView.getChildAt(adjustedPosition);

			if (v != null) {
				return v;
			}

		}
		return null;
	}

	/**
	 * Puts the item just before the first visible one where that row's top was, less the top
	 * padding, so the list shifts by one row.
	 */
	private void adjustOnReorder() {
		int firstPosition = listView.getFirstVisiblePosition();

		View firstView = listView.getChildAt(0);
		int top = 0;
		if (firstView != null) {
			top = firstView.getTop();
		}
		// Align the new view with the old first position.
		listView.setSelectionFromTop(firstPosition - 1, top
				- listView.getPaddingTop());

	}
}
