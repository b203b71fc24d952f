package greendroid.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 侧滑菜单的容器，由实现 SlidingActivityBase 的Activity持有。
 */
public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
