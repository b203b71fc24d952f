/*
 * Base for every list entry. It holds an optional row layout id and a lazily built tag map, and it
 * offers empty persistence hooks that storable subclasses override.
 */
package com.meltaro.jobhunting.item;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 列表项的基类：行布局、行上的标记，以及存入本地库的项目各自实现的增删改
 */
public class Item implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Zero means unset; subclasses test for 0 to pick their own default layout.
	 */
	private int layoutId;

	/**
	 * Created on the first setTag call; until then getTag returns null for any key.
	 */
	private HashMap<Integer, String> tags;

	/**
	 * @return 该项在列表里使用的布局，布局的根是一个 ItemView
	 */
	public int getItemLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public Object getTag(int key) {
		return tags == null ? null : tags.get(key);
	}

	public void setTag(int key, String tag) {
		if (tags == null) {
			tags = new HashMap<Integer, String>();
		}
		tags.put(key, tag);
	}

	/** 存入本地库，返回写入的行数 */
	public int insert() {
		// Nothing is stored here, so the result is zero rows.
		return 0;
	}

	public void update() {
	}

	public void delete() {
	}
}
