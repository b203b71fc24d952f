package com.meltaro.jobhunting.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 位图解码
 */
public class BitmapUtil {

	/**
	 * 从文件解码位图
	 * @param reqWidth 需要的宽度
	 * @param reqHeight 需要的高度
	 * @param isInSampleSize 为 true 时按需要的宽高缩小采样，减少内存；否则按原尺寸解码
	 * @return 文件不存在或无法解码时为 null
	 */
	public static Bitmap decodePathAsBitmap(String path, int reqWidth, int reqHeight,
			boolean isInSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A width or height of zero or less skips sampling and decodes at full size.
		if (isInSampleSize && reqWidth > 0 && reqHeight > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// For example, a 4000x3000 file with a 1000x750 request: sampling goes 2, then 4, and
			// stops before 8, giving a 1000x750 bitmap.
			int inSampleSize = 1;
			// 取使宽高仍不小于需要尺寸的最大的 2 的幂
			while (options.outWidth / (inSampleSize * 2) >= reqWidth
					&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
