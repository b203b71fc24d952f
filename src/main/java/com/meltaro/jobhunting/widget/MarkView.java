/*
 * Draws a horizontal row of dots, one per page, with the selected dot in the highlight colour. It
 * measures itself to fit the row plus padding and centres the row within its bounds. Radius and
 * gap are in dp.
 */
package com.meltaro.jobhunting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码圆点：共 markCount 个点，当前页的点高亮。
 */
public class MarkView extends View {

	private static final int COLOR_MARK = 0xFF1E88E5;
	private static final int COLOR_NORMAL = 0xFFCCCCCC;

	private int markCount;
	private int mark;
	private final float radius;
	private final float gap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MarkView(Context context) {
		this(context, null);
	}

	public MarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3.5f * density;
		gap = 8 * density;
	}

	/** 设置圆点个数 */
	public void setMarkCount(int markCount) {
		this.markCount = Math.max(0, markCount);
		// Keeps the selection inside the new count, resetting it to the first dot when it would
		// fall off the end.
		if (mark >= this.markCount) {
			mark = 0;
		}
		requestLayout();
		invalidate();
	}

	/** 设置当前页（从0开始） */
	public void setMark(int mark) {
		// Out-of-range indexes are ignored, and the previous selection stays.
		if (mark >= 0 && mark < markCount) {
			this.mark = mark;
			invalidate();
		}
	}

	private int contentWidth() {
		// Adds the dot diameters and the gaps between them: at density 2, 3 dots take 3×14 + 2×16
		// = 74 px.
		return markCount == 0 ? 0 : (int) Math.ceil(markCount * 2 * radius + (markCount - 1) * gap);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = contentWidth() + getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (markCount == 0) {
			return;
		}
		// 在可用区域内居中
		int innerW = getWidth() - getPaddingLeft() - getPaddingRight();
		int innerH = getHeight() - getPaddingTop() - getPaddingBottom();
		// x starts at the first dot's centre, one radius past the left edge of the centred row.
		float x = getPaddingLeft() + (innerW - contentWidth()) / 2f + radius;
		float y = getPaddingTop() + innerH / 2f;
		for (int i = 0; i < markCount; i++) {
			paint.setColor(i == mark ? COLOR_MARK : COLOR_NORMAL);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + gap;
		}
	}
}
