/*
 * Shows QuickAction entries in a popup window beside an anchor view, leaving the entry views and
 * the placement to a subclass. addQuickAction only collects entries; populateQuickActions gets
 * them on the next show after an addition, so repeated shows reuse the built views. On each show
 * the anchor's screen rectangle goes to onMeasureAndLayout, which is expected to call
 * setWidgetSpecs. The position recorded there is then passed to showAtLocation, and a content view
 * must be set first.
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sybevo.android.greendroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 依附于某个View弹出的一组QuickAction。子类负责填充各项（populateQuickActions）
 * 并算出弹出位置（onMeasureAndLayout 中调用 setWidgetSpecs）。
 */
public abstract class QuickActionWidget extends PopupWindow {

	/**
	 * 某一项被点击的监听
	 */
	public interface OnQuickActionClickListener {
		/**
		 * @param widget 所在的QuickActionWidget
		 * @param position 被点击项的序号
		 */
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	private final Context mContext;
	/**
	 * Keeps every added entry in insertion order, and the full list is passed again on each
	 * repopulation, not only the new entries.
	 */
	private final List<QuickAction> mQuickActions = new ArrayList<QuickAction>();
	/** 添加过新项，下次 show 时需重新填充 */
	private boolean mIsDirty;
	private boolean mDismissOnClick = true;
	private OnQuickActionClickListener mOnQuickActionClickListener;

	private int mPopupX;
	private int mPopupY;

	public QuickActionWidget(Context context) {
		super(context);
		mContext = context;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要背景才能点外部或按返回键关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 以布局资源作为弹出内容
	 */
	public void setContentView(int layoutId) {
		// Inflating with a null parent means the layout root's own layout_ attributes are not
		// applied.
		setContentView(LayoutInflater.from(mContext).inflate(layoutId, null));
	}

	public void addQuickAction(QuickAction action) {
		// Null entries are dropped without marking the list changed.
		if (action != null) {
			mQuickActions.add(action);
			mIsDirty = true;
		}
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		mOnQuickActionClickListener = listener;
	}

	public OnQuickActionClickListener getOnQuickActionClickListener() {
		return mOnQuickActionClickListener;
	}

	/** 点击某项后是否关闭，默认关闭 */
	public void setDismissOnClick(boolean dismissOnClick) {
		mDismissOnClick = dismissOnClick;
	}

	public boolean getDismissOnClick() {
		return mDismissOnClick;
	}

	/** 弹出框与依附View重叠的高度 */
	protected int getArrowOffsetY() {
		return mContext.getResources().getDimensionPixelSize(R.dimen.gd_arrow_offset);
	}

	protected int getScreenHeight() {
		return mContext.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 记录弹出位置（屏幕坐标）
	 * @param onTop 是否在依附View之上；上方弹出时由下往上展开
	 */
	protected void setWidgetSpecs(int popupX, int popupY, boolean onTop) {
		mPopupX = popupX;
		mPopupY = popupY;
		// The flag only picks the open and close animation; the position is whatever the caller
		// passes.
		setAnimationStyle(onTop ? R.style.GreenDroid_Animation_PopUp : R.style.GreenDroid_Animation_PopDown);
	}

	/**
	 * 在 anchor 旁弹出
	 */
	public void show(View anchor) {
		final View contentView = getContentView();
		if (contentView == null) {
			throw new IllegalStateException("setContentView was not called");
		}
		if (mIsDirty) {
			// The clear hook runs before repopulating because populateQuickActions receives the
			// whole list, not just the additions.
			onClearQuickActions();
			populateQuickActions(mQuickActions);
			mIsDirty = false;
		}
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		// Example: an anchor at screen (100, 400) sized 50x30 gives the rectangle (100, 400, 150,
		// 430).
		Rect anchorRect = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());
		onMeasureAndLayout(anchorRect, contentView);
		// If onMeasureAndLayout never calls setWidgetSpecs, the last recorded position is reused,
		// which is (0, 0) on a first show.
		showAtLocation(anchor, Gravity.NO_GRAVITY, mPopupX, mPopupY);
	}

	/** 清除已填充的各项View，重新填充前调用 */
	protected void onClearQuickActions() {
	}

	protected abstract void populateQuickActions(List<QuickAction> quickActions);

	protected abstract void onMeasureAndLayout(Rect anchorRect, View contentView);
}
