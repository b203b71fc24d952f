/*
 * Makes rounded-corner copies of bitmaps by using a rounded rectangle as a mask.
 */
package com.meltaro.jobhunting.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理
 */
public class ImageUtil {

	/**
	 * 把图片裁成圆角，返回新图，原图不变
	 * @param pixels 圆角半径（像素）
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Starts fully transparent, so pixels outside the rounded rectangle stay clear in the
		// ARGB_8888 output.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// 只保留圆角矩形内的原图像素
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn; matching source
		// and destination rects draw at full size.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
