/*
 * Holds one quick-action entry: its icon and title, plus a weak reference to the view a widget
 * shows it in.
 */
package greendroid.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * QuickActionWidget 中的一项：图标与标题；mView 由显示它的控件填入。
 */
public class QuickAction {

	public Drawable mDrawable;
	public CharSequence mTitle;
	/** 显示该项的View，用于点击时找回序号 */
	public WeakReference<View> mView;

	public QuickAction(Drawable drawable, CharSequence title) {
		mDrawable = drawable;
		mTitle = title;
	}
}
