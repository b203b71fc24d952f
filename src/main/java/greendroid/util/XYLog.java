package greendroid.util;

import android.util.Log;

/**
 * 日志输出
 */
public class XYLog {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
