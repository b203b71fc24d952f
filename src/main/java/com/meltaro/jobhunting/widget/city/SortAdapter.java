package com.meltaro.jobhunting.widget.city;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按拼音排好序的名称列表（先用 PinyinComparator 排序），每个字母的第一项上方显示该字母。
 */
public class SortAdapter extends BaseAdapter {

	private final Context mContext;
	private final CharacterParser characterParser = CharacterParser.getInstance();
	private List<String> list = new ArrayList<String>();

	public SortAdapter(Context context, List<String> list) {
		this.mContext = context;
		updateListView(list);
	}

	/** 换成新的数据并刷新 */
	public void updateListView(List<String> list) {
		// The caller's list is kept as given, not copied. It must already be sorted with
		// PinyinComparator, or letter groups split and headers repeat.
		this.list = list == null ? new ArrayList<String>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 名称所属的分组字母：A-Z 或 # */
	public String getSortLetter(int position) {
		String pinyin = characterParser.getSelling(list.get(position));
		// Same A-Z test as PinyinComparator, so grouping agrees with sort order.
		if (pinyin.length() > 0 && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z') {
			return pinyin.substring(0, 1);
		}
		return "#";
	}

	/** 某个字母第一次出现的位置，没有时返回 -1（供 SideBar 跳转） */
	public int getPositionForSection(String letter) {
		// Linear scan with a pinyin conversion per item. getView calls this for every row, so cost
		// grows with list length.
		for (int i = 0; i < list.size(); i++) {
			if (getSortLetter(i).equals(letter)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			float density = mContext.getResources().getDisplayMetrics().density;
			int padH = (int) (15 * density);
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			holder = new ViewHolder();
			holder.letterTV = new TextView(mContext);
			holder.letterTV.setPadding(padH, (int) (4 * density), padH, (int) (4 * density));
			holder.letterTV.setBackgroundColor(0xFFEEEEEE);
			holder.letterTV.setTextColor(0xFF666666);
			holder.nameTV = new TextView(mContext);
			holder.nameTV.setPadding(padH, (int) (12 * density), padH, (int) (12 * density));
			holder.nameTV.setTextColor(0xFF222222);
			holder.nameTV.setTextSize(16);
			layout.addView(holder.letterTV, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(holder.nameTV, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String letter = getSortLetter(position);
		// Only the first name of each letter shows the header.
		if (position == getPositionForSection(letter)) {
			holder.letterTV.setVisibility(View.VISIBLE);
			holder.letterTV.setText(letter);
		} else {
			// Hidden explicitly because a reused row may still show a header.
			holder.letterTV.setVisibility(View.GONE);
		}
		holder.nameTV.setText(list.get(position));
		return convertView;
	}

	private static class ViewHolder {
		TextView letterTV;
		TextView nameTV;
	}
}
