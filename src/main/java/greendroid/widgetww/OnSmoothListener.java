/*
 * Turns horizontal flings on a single view into a two-step delete. The first left-to-right fling
 * calls preparDelete. A second one plays a click through the earpiece, calls doDelete, slides the
 * view off-screen and hides it when the slide ends, while a right-to-left fling on a marked view
 * calls cancelDelete. onTouch stores the view and context, passes each event to the
 * GestureDetector and returns its verdict. The swipe count (0, 1 or 2) is kept as a tag on the
 * view itself, keyed by its id.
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

import com.sybevo.android.greendroid.R;

import java.io.IOException;
import java.io.InputStream;

public abstract class OnSmoothListener implements View.OnTouchListener {

	private int screenWidth = 0;

	/** 进入控件 */
	private Context ctx;
	/** 项 */
	private View view;
	/** 滑出动画 */
	private Animation outAnimation = null;

	/**
	 * 音效AudioTrack对象
	 */
	private AudioTrack audioTrack = null;

	private AudioManager am = null;
	/** 音效ID */
	private int ringId = R.raw.click;
	/** 控件Id（没有Id的控件用它作Id和状态tag的key，key须是应用资源Id的形式） */
	private int id = 0x7f999999;

	public OnSmoothListener(int ringid) {
		ringId = ringid;
	}

	public OnSmoothListener() {
		this(R.raw.click);
	}

	public boolean onTouch(View v, MotionEvent event) {
		this.view = v;
		this.ctx = v.getContext();
		// 获取屏幕宽度
		screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		// 获取音频控制器
		am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

		// When this is true, the view's own onTouchEvent is skipped for that event.
		boolean rc = mGesture.onTouchEvent(event);
		System.out.println("OnSmoothListener中：rc为：" + rc + ";--Action为："
				+ event.getAction());

		return rc;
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
		// Keeps the view at its shifted end position after the 300 ms slide until onAnimationEnd
		// hides it.
		outAnimation.setFillAfter(true);
		view.setAnimation(outAnimation);
		view.startAnimation(outAnimation);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);

			}
		});

	}

	/** 要删除时执行的操作 **/
	public abstract void doDelete(View v);

	/** 取消删除时执行的操作 **/
	public abstract void cancelDelete(View v);

	/** 准备删除(第一次滑动)时执行的操作 **/
	public abstract void preparDelete(View v);

	private GestureDetector mGesture = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				// 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
				public boolean onDown(MotionEvent e) {
					System.out.println("手势中onDown-------------1");
					// 不可点击的控件自己不接收按下事件，须在此接收，后面的移动和抬起才会传来
					return !view.isClickable();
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
					// 第一次找到自定义的ID
					if (view.getTag(view.getId()) == null) {
						if (view.getId() == -1) {
							view.setId(id++);
						}
						view.setTag(view.getId(), 0);
					}
					// 读取状态tag中的状态，默认为0
					int clickTime = ((Integer) view.getTag(view.getId()))
							.intValue();

					// Smaller threshold than the list listener, e.g. 80 px of travel already
					// counts as a swipe here.
					int flag = 60;
					// 从左至右滑动
					if (e2.getX() - e1.getX() > flag) {
						if (clickTime == 0) {
							preparDelete(view);
							// 将状态tag中的状态+1
							clickTime++;
							view.setTag(view.getId(), clickTime);
							return true;
						} else if (clickTime == 1) {
							// doDelete runs at once here, while the slide animation is still
							// running.
							beforeDoDelete();
							doDelete(view);
							clickTime++;
							view.setTag(view.getId(), clickTime);
							return true;
						}
					}
					// 从右至左滑动
					else if (e1.getX() - e2.getX() > flag) {
						if (clickTime == 1) {
							cancelDelete(view);
							clickTime--;
							view.setTag(view.getId(), clickTime);
						}
						// Consumed whatever the count, but only a marked view (count 1) goes back
						// to 0 and gets cancelDelete.
						return true;
					}

					// Reached for flings shorter than 60 px and for right swipes at count 2.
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
				while ((readSize = is.read(out_bytes)) != -1) {
					System.out.println(readSize);
					audioTrack.write(out_bytes, 0, readSize);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				audioTrack.stop();
				audioTrack.release();
				am.setMode(AudioManager.MODE_NORMAL);
			}
		}
	}
}
