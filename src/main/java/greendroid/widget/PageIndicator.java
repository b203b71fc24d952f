package greendroid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sybevo.android.greendroid.R;

/**
 * 页码指示器：一排圆点，当前页的圆点以 selected 状态绘制。
 */
public class PageIndicator extends View {

	private static final int[] STATE_ACTIVE = { android.R.attr.state_selected };
	private static final int[] STATE_NORMAL = {};

	private int dotCount;
	private int activeDot;
	private int dotSpacing;
	private Drawable dotDrawable;

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotDrawable = context.getResources().getDrawable(R.drawable.gd_page_indicator_dot);
	}

	public void setDotCount(int dotCount) {
		this.dotCount = Math.max(0, dotCount);
		if (activeDot >= this.dotCount) {
			activeDot = Math.max(0, this.dotCount - 1);
		}
		requestLayout();
		invalidate();
	}

	/** 设置当前页，超出范围时不变 */
	public void setActiveDot(int activeDot) {
		if (activeDot >= 0 && activeDot < dotCount) {
			this.activeDot = activeDot;
			invalidate();
		}
	}

	public void setDotSpacing(int dotSpacing) {
		this.dotSpacing = dotSpacing;
		requestLayout();
		invalidate();
	}

	/** 圆点图片，应带 selected 状态以区分当前页 */
	public void setDotDrawable(Drawable dotDrawable) {
		if (dotDrawable != null) {
			this.dotDrawable = dotDrawable;
			requestLayout();
			invalidate();
		}
	}

	private int dotsWidth() {
		if (dotCount == 0) {
			return 0;
		}
		return dotCount * dotDrawable.getIntrinsicWidth() + (dotCount - 1) * dotSpacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = dotsWidth() + getPaddingLeft() + getPaddingRight();
		int h = dotDrawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int dw = dotDrawable.getIntrinsicWidth();
		int dh = dotDrawable.getIntrinsicHeight();
		// 圆点整体在内容区内居中
		int x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth()) / 2;
		int y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - dh) / 2;
		for (int i = 0; i < dotCount; i++) {
			dotDrawable.setState(i == activeDot ? STATE_ACTIVE : STATE_NORMAL);
			dotDrawable.setBounds(x, y, x + dw, y + dh);
			dotDrawable.draw(canvas);
			x += dw + dotSpacing;
		}
	}
}
