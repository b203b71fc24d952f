/*
 * Home-screen advertisement entry, written to the cache database through the cache DB manager; it
 * keeps both the server image path and the path of the downloaded file.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.annotation.sqlite.Table;

/**
 * 首页广告图，服务器下发图片地址，下载后的本地路径缓存在缓存库中
 */
@Table(name = "tab_advertisement_cache")
public class AdvertisementItem extends Item {

	/** 服务器上的图片路径（相对于图片服务器地址） */
	private String img_path;
	/** 本地缓存文件路径 */
	private String picPath;

	@Override
	public int insert() {
		// A -1 from the manager becomes 0 rows; any other value becomes 1.
		return JobHuntingApp.getInstance().getCacheDataDBManage().insert(this) != -1 ? 1 : 0;
	}

	public String getImg_path() {
		return img_path;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
