package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.annotation.sqlite.Table;

/**
 * 热门城市，服务器下发（code、name），缓存在缓存库中；与城市网格里的城市一样显示和点击
 */
@Table(name = "tab_hot_city_cache")
public class HotCityItem extends CityItem {

}
