/*
 * Lets rows of different layouts share one list. Each distinct layout id gets a view type index in
 * the order it is first seen, and getView marks inflated rows with their layout id, so a recycled
 * row is reused only when it came from the same layout. The item list is changed in place by the
 * add and remove methods.
 */
package com.meltaro.jobhunting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.itemview.ItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行按 Item.getItemLayoutId() 的布局生成，布局的根是一个 ItemView。
 * 增删改后由调用方调用 notifyDataSetChanged()。
 */
public class ItemAdapter extends BaseAdapter {

	/**
	 * 行内控件（按钮、图标等）的点击回调，position 为该行在适配器中的位置
	 */
	public interface OnViewClickListener {
		void onViewClick(View view, int position);
	}

	private final Context ctx;
	private List<Item> items = new ArrayList<Item>();
	private OnViewClickListener onViewClickListener;

	/** 见过的布局 id，下标即 view type */
	private final List<Integer> layoutIds = new ArrayList<Integer>();
	/** 最近一次报给列表的类型数 */
	private int viewTypeCount = 1;

	public ItemAdapter(Context context) {
		this.ctx = context;
	}

	public void add(Item item) {
		items.add(item);
	}

	public void addItem(int index, Item item) {
		items.add(index, item);
	}

	public void addItems(List<? extends Item> list) {
		if (list != null) {
			items.addAll(list);
		}
	}

	public void addItems(int index, List<? extends Item> list) {
		if (list != null) {
			items.addAll(index, list);
		}
	}

	/**
	 * 以给定列表作为数据（不复制），之后的增删都作用在该列表上
	 */
	@SuppressWarnings("unchecked")
	public void setItems(List<? extends Item> list) {
		items = list != null ? (List<Item>) list : new ArrayList<Item>();
	}

	public void remove(int position) {
		items.remove(position);
	}

	public void clear() {
		items.clear();
	}

	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes whenever items are inserted or removed before it.
		return position;
	}

	/**
	 * 列表只在 setAdapter 时读取类型数，之后出现的新布局不参与复用（见 getItemViewType）
	 */
	@Override
	public int getViewTypeCount() {
		// Every current item's layout is registered, e.g. items with layouts A, B, A give
		// layoutIds [A, B] and a count of 2.
		for (Item item : items) {
			typeOf(item.getItemLayoutId());
		}
		// At least 1 is reported even for an empty list, because a list needs one view type.
		viewTypeCount = Math.max(1, layoutIds.size());
		return viewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		int type = typeOf(getItem(position).getItemLayoutId());
		// With one reported type all rows share a single recycle pool, and getView's tag check
		// inflates again when a recycled row came from another layout.
		if (viewTypeCount == 1) {
			// 只有一个复用池：getView 会检查复用的行是否为同一布局
			return 0;
		}
		// A layout first seen after the count was read gets an index of at least viewTypeCount,
		// e.g. count 2 and new layout C at index 2. Such rows are marked to be ignored by
		// recycling, since the list only accepts types below the count it read.
		return type < viewTypeCount ? type : IGNORE_ITEM_VIEW_TYPE;
	}

	private int typeOf(int layoutId) {
		// indexOf compares the boxed Integers by value, so the same layout id always maps to the
		// same index.
		int type = layoutIds.indexOf(layoutId);
		if (type < 0) {
			layoutIds.add(layoutId);
			type = layoutIds.size() - 1;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = getItem(position);
		int layoutId = item.getItemLayoutId();
		View view = convertView;
		// 以布局 id 为 key 标记行，只复用同一布局生成的行
		if (view == null || view.getTag(layoutId) == null) {
			view = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
			view.setTag(layoutId, Boolean.TRUE);
			((ItemView) view).findViewsByIds();
		}
		((ItemView) view).setObject(item, position, onViewClickListener);
		return view;
	}
}
