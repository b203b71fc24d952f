/*
 * A FrameLayout that passes each of its scroll changes to an attached FlowIndicator. When an
 * indicator is attached, the layout also tells it about itself.
 */
package greendroid.widgetww;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可挂接页码指示器（FlowIndicator）的容器，滚动时通知指示器。
 */
public class ViewFlow extends FrameLayout {

	private FlowIndicator indicator;

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 挂接指示器，并把自身告诉它
	 */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		// Passing null detaches the indicator, after which scrolls are no longer forwarded.
		if (indicator != null) {
			indicator.setViewFlow(this);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			indicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
