/*
 * City entry for the city picker. code, name and sort describe the city itself, while the
 * @Transient fields hold list-grouping state, such as the section title and whether the entry
 * opens or closes a group. HotCityItem subclasses it with its own table, so hot cities share this
 * layout and these getters.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.annotation.sqlite.Transient;

/**
 * 城市（t_area 中 pcode 为省编号的行），城市选择列表用
 */
public class CityItem extends Item {

	private String code;
	private String name;
	/** 拼音排序名（大写），首字母即分组字母 */
	private String sort;
	/** 分组标题，如"定位城市"、"热门城市"、"A" */
	@Transient
	private String typeTitle;
	/** "1" 为一组的第一项 */
	@Transient
	private String flag;
	/** "1" 为一组的最后一项 */
	@Transient
	private String isLast;
	@Transient
	private String sortFirst;
	/** 前一项的分组字母 */
	@Transient
	private String preSortName;

	/** 默认是城市网格里的格子 */
	@Override
	public int getItemLayoutId() {
		int layoutId = super.getItemLayoutId();
		// Zero means no layout was set, so the grid cell is used; a list can switch to another row
		// layout through setLayoutId.
		return layoutId != 0 ? layoutId : R.layout.item_grid_select_city;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSort() {
		return sort;
	}

	public String getTypeTitle() {
		return typeTitle;
	}

	public void setTypeTitle(String typeTitle) {
		this.typeTitle = typeTitle;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setIsLast(String isLast) {
		this.isLast = isLast;
	}

	public String getSortFirst() {
		return sortFirst;
	}

	public void setSortFirst(String sortFirst) {
		this.sortFirst = sortFirst;
	}

	public String getPreSortName() {
		return preSortName;
	}

	public void setPreSortName(String preSortName) {
		this.preSortName = preSortName;
	}
}
