/*
 * Caches one inflated row and its child views. get reuses the holder stored in a recycled row's
 * tag, and otherwise inflates the layout and stores a new holder in the tag. getView looks each
 * child up once by id and serves later calls from the SparseArray.
 */
package com.meltaro.jobhunting.adapter.expandtab;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter 的行缓存：保存行视图并缓存查找过的子控件
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is what lets get find this holder again; if other code replaces the row's tag,
		// the row is inflated anew.
		mConvertView.setTag(this);
	}

	/** 复用 convertView 上的 ViewHolder，没有时生成新行 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// On reuse the layoutId argument is not checked, so this fits adapters whose rows all
		// share one layout.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			return (ViewHolder) convertView.getTag();
		}
		return new ViewHolder(context, parent, layoutId);
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		// A null lookup result is stored as null, so an id missing from the row is searched again
		// on each call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}
}
