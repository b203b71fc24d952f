package greendroid.widgetww;

import android.view.View;

/**
 * ViewFlow 切换到另一个View时的回调
 */
public interface ViewSwitchListener {

	/**
	 * @param view 当前显示的View
	 * @param position 它在Adapter中的位置
	 */
	void onSwitched(View view, int position);
}
