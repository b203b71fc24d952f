/*
 * Plays an animated GIF resource in a loop by drawing a Movie frame on every draw. It falls back
 * to ordinary ImageView display when the resource does not decode as an animation.
 */
package greendroid.widget.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * 播放GIF资源的View；资源不是GIF时按普通图片显示。
 */
public class GifView extends ImageView {

	private Movie movie;
	private long movieStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示并循环播放资源 resId 的GIF
	 */
	public void setGifImage(int resId) {
		movie = null;
		InputStream is = getResources().openRawResource(resId);
		try {
			Movie m = Movie.decodeStream(is);
			// A movie with zero duration is rejected, since onDraw takes the elapsed time modulo
			// the duration.
			if (m != null && m.duration() > 0) {
				movie = m;
			}
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		if (movie != null) {
			setImageDrawable(null);
			movieStart = 0;
			// Layout is requested because measuring now uses the movie's size instead of the
			// drawable's.
			requestLayout();
		} else {
			setImageResource(resId);
		}
		invalidate();
	}

	/**
	 * 停止播放并释放GIF
	 */
	public void destroy() {
		movie = null;
		setImageDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = movie.width() + getPaddingLeft() + getPaddingRight();
		int h = movie.height() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		// A zero start marks a new movie, so the first drawn frame sets the clock.
		if (movieStart == 0) {
			movieStart = now;
		}
		// Elapsed time wraps to loop the animation: 2350 ms elapsed with a 1000 ms movie shows the
		// frame at 350 ms.
		movie.setTime((int) ((now - movieStart) % movie.duration()));
		movie.draw(canvas, getPaddingLeft(), getPaddingTop());
		// 持续重绘以播放下一帧
		invalidate();
	}
}
