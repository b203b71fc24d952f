/*
 * Turns horizontal flings on a ListView into a three-step delete flow. onTouch caches the list,
 * context, audio service and the item under each event, then feeds the event to a GestureDetector.
 * onFling moves each adapter item through states stored in keysMap. A first right fling calls
 * preparDelete, and a left fling undoes it with cancelDelete. A second right fling calls
 * beforeDoDelete, which plays a raw sound through an AudioTrack on a background thread and slides
 * the row off screen. The subclass's doDelete runs when that animation ends. getItemState lets an
 * adapter read an item's state to draw it.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybevo.android.greendroid.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**使用方法：setOnTouchListener(new OnItemSmoothListener() {
					
					@Override
					public void preparDelete(View view, int position) {
						Toast.makeText(context, "设置全局状态为删除状态", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void doDelete(View view, int position) {
						Toast.makeText(context, "移动Item,并在逻辑中执行删除操作", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void cancelDelete(View view, int position) {
						Toast.makeText(context, "item取消删除状态", Toast.LENGTH_SHORT).show();
					}
				});*/
public abstract class OnItemSmoothListener implements android.view.View.OnTouchListener,Serializable {
	private ListView listView;
	private Context ctx;

	/**
	 * Hit item view and position from the latest event. Because onFling fires on the up event, it
	 * sees the item under the lifting finger.
	 */
	private View itemView;
	private int position;
	private int screenWidth = 0;
	/**
	 * The list's own click listener, saved so it can be restored after the slide-out animation.
	 */
	private AdapterView.OnItemClickListener listener;
	private Animation outAnimation = null;

	private AudioTrack audioTrack = null;
	private AudioManager am = null;

	private float mFlingSpeed = 500;
	private int ringId =R.raw.click;
	/**
	 * Swipe state per adapter item: 0 normal, 1 prepared, 2 deleting. Keys use the items' equals
	 * and hashCode, so equal items share one state.
	 */
	private Map<Object, Integer> keysMap = new HashMap<Object, Integer>();

	private GestureDetector mGesture = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					if (itemView != null) {
						// The first fling on an item seeds its state with 0.
						Integer clickTime = keysMap.get(listView.getAdapter().getItem(
								position));
						if (clickTime == null) {
							System.out.println("OnItemSmoothListener中clickTime为："+clickTime);
							 keysMap.put(listView.getAdapter().getItem(
									 position), 0);
							 clickTime=0;
						}
						int w = listView.getWidth();
						int mFlingSpeed = w / 5;
						// A right fling needs more than 160 px of rightward travel while the
						// finger rises less than the item height. For example, from (100,500) to
						// (300,480) with height 120 gives dx 200 and a rise of 20, which counts.
						// Downward drift gives a negative rise and always passes.
						if (e2.getX() - e1.getX() > 160
								&& e1.getY() - e2.getY() < itemView
										.getMeasuredHeight()) {// 右滑
							if (clickTime == 0) {
								clickTime += 1;
								keysMap.remove(listView.getAdapter().getItem(
										position));
								keysMap.put(listView.getAdapter().getItem(
										position), clickTime);
								preparDelete(itemView, position);

							} else if (clickTime == 1) {
								// From the prepared state a second right fling moves to 2 and
								// starts the sound and slide. At state 2 further right flings do
								// nothing.
								clickTime += 1;
								keysMap.remove(listView.getAdapter().getItem(
										position));
								keysMap.put(listView.getAdapter().getItem(
										position), clickTime);
								beforeDoDelete();
							}
						} else if (e1.getX() - e2.getX() > 160
								&& e2.getY() - e1.getY() < itemView
										.getMeasuredHeight()) {// 左滑
							// A left fling only undoes the prepared state; an item at 2 is not
							// reset.
							if (clickTime == 1) {
								clickTime-=1;
								keysMap.remove(listView.getAdapter().getItem(
										position));
								keysMap.put(listView.getAdapter().getItem(
										position), clickTime);
								cancelDelete(itemView, position);
							}
						}
					}
					return false;
				}
				

				@Override
				public boolean onDown(MotionEvent e) {
					System.out.println("手势中onDown-------------1");
					return false;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					// Claims every scroll, but onTouch ignores the detector's return value.
					return true;
				}


				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					System.out.println("手势中singleTapUp-------------2");
					return false;
				}
				
				
			});
	/**
	 * Codes returned by getItemState for state 2, state 1, and any other or absent state.
	 */
	public static final int remove = 18;
	public static final int prepareRemove = 35;
	public static final int cancelRemove = 52;
	public int getItemState(Object itemObject){//判断当前是否是准备删除的state
		int itemState=0;
		if(keysMap.get(itemObject)==null){
			itemState=cancelRemove;
		}else{
			int k=keysMap.get(itemObject);
			switch (k) {
			case 2:
				itemState=remove;
				break;
			case 1:
				itemState=prepareRemove;
				break;
			default:
				itemState=cancelRemove;
				break;
			}
		}
		return itemState;
	}
	/**
	 * Raw resource that AudioTrackThread plays when a row is removed.
	 */
	public OnItemSmoothListener(int ringId){
		this.ringId=ringId;
	}
	public OnItemSmoothListener(){
		this(R.raw.click);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// v must be a ListView or this cast throws ClassCastException. All cached context is
		// refreshed on every event.
		listView=(ListView) v;
		ctx = v.getContext();
		screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		listener = listView.getOnItemClickListener();
		itemView = getHitView(event);
		position = getHitPosition(event);
		System.out.println("OnItemSmoothListener中：position为："+position);
		boolean returnGesture = mGesture.onTouchEvent(event);
		System.out.println("OnSmoothListener中：returnGesture为："+returnGesture+";--Action为："+event.getAction());
		// Always false, so the ListView still scrolls and handles item clicks itself.
		return false;
	}

	public abstract void preparDelete(View view, int position);//准备删除(改变状态，更新数据)

	public abstract void doDelete(View view, int position);//执行移动删除动画和逻辑删除

	public abstract void cancelDelete(View view, int position);//取消状态(还原状态)

	public void beforeDoDelete(){//播放提示音并执行移出动画，动画结束后删除
		// Speakerphone off and in-call mode go with the STREAM_VOICE_CALL track created below.
		if(am.isSpeakerphoneOn()){  
            am.setSpeakerphoneOn(false);
        }  
        am.setMode(AudioManager.MODE_IN_CALL);  
		int bufferSizeInBytes = AudioTrack.getMinBufferSize(44100,  
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);  
        if(audioTrack ==null){
        	  audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 44100,  
        		        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,  
        		        bufferSizeInBytes, AudioTrack.MODE_STREAM);  
        	  new AudioTrackThread().start();
        }else if(audioTrack.getPlayState()!=AudioTrack.PLAYSTATE_PLAYING){
      		audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 44100,  
      		        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,  
      		        bufferSizeInBytes, AudioTrack.MODE_STREAM); 
      		 new AudioTrackThread().start();
        }
		if (outAnimation == null) {
			// Slides the row right by the full screen width in 300 ms; the animation is built once
			// and reused.
			outAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
			outAnimation.setDuration(300);
		}
		// Copies are taken because itemView and position are overwritten by later touch events
		// before the animation ends.
		final View swipedView = itemView;
		final int swipedPosition = position;
		itemView.setAnimation(outAnimation);
		// Item clicks are switched off during the slide so a tap cannot hit the departing row;
		// onAnimationEnd restores them.
		listView.setOnItemClickListener(null);
		outAnimation.start();
		outAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				doDelete(swipedView, swipedPosition);
				listView.setOnItemClickListener(listener);
			}
		});
	}
	
	 class AudioTrackThread extends Thread {//播放删除
	        @Override  
	        public void run() {  
	            // Reads 44100-byte chunks, which at 16-bit mono 44100 Hz (88200 bytes per second)
	            // is half a second of audio per write.
	            byte[] out_bytes = new byte[44100];  
	            InputStream is = ctx.getResources().openRawResource(ringId);  
	            audioTrack.play();  
	            try {  
	                int length = -1;  
	                while ((length = is.read(out_bytes)) != -1) {  
	                    System.out.println(length);
	                    audioTrack.write(out_bytes, 0, length);  
	                }  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	            // The track is stopped and released, and MODE_NORMAL restored, only if it still
	            // reports playing; otherwise the in-call mode stays set.
	            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {  
	                audioTrack.stop();  
	                audioTrack.release();  
	                am.setMode(AudioManager.MODE_NORMAL);
	            }  
	        }
	 }  
	public int getHitPosition(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int touchPos = listView.pointToPosition(x, y);
		int first = listView.getHeaderViewsCount();
		// last is an exclusive bound. With 10 rows, 1 header and 2 footers, only positions 1 to 6
		// count.
		int last = listView.getCount() - listView.getFooterViewsCount();
		if (touchPos != -1) {
			if (touchPos >= first && touchPos < last) {
				// Child views are indexed from the first visible row, so position 12 with first
				// visible 10 is child 2.
				View item = listView.getChildAt(touchPos
						- listView.getFirstVisiblePosition());
				if (item != null) {
					return touchPos;
				}
			}
		}
		// Returns -1 for headers, footers, gaps between rows, or a position with no child view.
		return -1;
	}

	public View getHitView(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int touchPos = listView.pointToPosition(x, y);
		int first = listView.getHeaderViewsCount();
		int last = listView.getCount() - listView.getFooterViewsCount();
		View item = null;
		if (touchPos != -1) {
			if (touchPos >= first && touchPos < last) {
				item = listView.getChildAt(touchPos
						- listView.getFirstVisiblePosition());
			}
		}
		// Returns null in the same cases where getHitPosition returns -1.
		return item;
	}
}
