/*
 * Binds JobTypeChildItem entries into grid cells through CommonAdapter. convert sets each cell's
 * name text and a click handler on that text view, which reports the item's id, name and code to
 * the listener given to setOnClick. Every item must be a JobTypeChildItem, or the casts throw.
 */
package com.meltaro.jobhunting.adapter.expandtab;

import android.content.Context;
import android.view.View;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.JobTypeChildItem;

import java.util.List;

/** 自定义GridView的适配器 */
public class ExpandGridAdapter extends CommonAdapter<Item> {

	private OnClick listener;

	public ExpandGridAdapter(Context context, List<Item> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, final Item item) {
		// 设置item 标题
		helper.setText(R.id.expand_grid_txt, ((JobTypeChildItem) item).getName());
		// 设置item点击事件
		View view = helper.getView(R.id.expand_grid_txt);
		// 设置 item 点击事件
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setting it after binding still takes
				// effect; with none set, clicks do nothing.
				if (listener != null) {
					listener.onClick(((JobTypeChildItem) item).get_id(), ((JobTypeChildItem) item).getName(),
							((JobTypeChildItem) item).getCode());
				}
			}
		});

	}

	public void setOnClick(OnClick listener) {
		this.listener = listener;
	}

	/** item 点击监听 */
	public interface OnClick {
		void onClick(int _id, String txt_name, String txt_code);
	}
}
