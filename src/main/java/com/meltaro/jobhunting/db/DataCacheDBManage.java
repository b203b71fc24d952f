/*
 * Cache database for data shared by all users. The three entity classes passed to ItemDBManage
 * define its tables, and each list query returns rows in rowid order.
 */
package com.meltaro.jobhunting.db;

import android.content.Context;

import com.meltaro.jobhunting.item.AdvertisementItem;
import com.meltaro.jobhunting.item.HotCityItem;
import com.meltaro.jobhunting.item.HotJobItem;

import java.util.List;

/**
 * 与用户无关的缓存库：广告、热门城市、热门职位。表由各实体类的 @Table 注解建立。
 */
public class DataCacheDBManage extends ItemDBManage {

	public DataCacheDBManage(Context ctx, String dbName) {
		super(ctx, dbName, AdvertisementItem.class, HotCityItem.class, HotJobItem.class);
	}

	/** 清空一张缓存表 */
	public void clear(String table) {
		// A null where clause deletes every row; the table name is used as given.
		dbHelper.getWritableDatabase().delete(table, null, null);
	}

	public List<AdvertisementItem> getAdvertisementList() {
		return query(AdvertisementItem.class, null, null, "rowid");
	}

	public List<HotCityItem> getHotCityList() {
		return query(HotCityItem.class, null, null, "rowid");
	}

	public List<HotJobItem> getHotJobList() {
		return query(HotJobItem.class, null, null, "rowid");
	}
}
