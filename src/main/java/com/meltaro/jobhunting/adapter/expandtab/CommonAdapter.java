/*
 * Base adapter for lists whose rows all use one layout. getView obtains a ViewHolder that either
 * reuses a recycled row or inflates a new one, then lets the subclass fill it through convert.
 * mDatas is the caller's list, and a null list shows as empty.
 */
package com.meltaro.jobhunting.adapter.expandtab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一布局的通用适配器：每行由 layoutId 生成，子类在 convert 中填充数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps the values set for an earlier item, so convert must set every child
		// it uses.
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	/** 把 item 的数据填到 helper 持有的行上 */
	public abstract void convert(ViewHolder helper, T item);
}
