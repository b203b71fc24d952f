/*
 * Holds one area name, readable only, with no setter and no layout override.
 */
package com.meltaro.jobhunting.item;

/**
 * 地区表 t_area 的一行（城市或区县）
 */
public class AreaItem extends Item {

	private String name;

	public String getName() {
		return name;
	}
}
