package greendroid.util;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class Util {

	/**
	 * dp 转为像素，例如 density 为 2 时 10dp 得 20px
	 */
	public static float dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return dpValue * scale + 0.5f;
	}
}
