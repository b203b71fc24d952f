package com.meltaro.jobhunting.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltaro.jobhunting.annotation.utils.CursorUtil;
import com.meltaro.jobhunting.item.AdvertisementItem;
import com.meltaro.jobhunting.item.HotCityItem;
import com.meltaro.jobhunting.item.HotJobItem;
import com.meltaro.jobhunting.item.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 与用户无关的缓存库：广告、热门城市、热门职位。表由各实体类的 @Table 注解建立。
 */
public class DataCacheDBManage {

	private static final int DB_VERSION = 1;

	/** 库中各表对应的实体类 */
	private static final Class<?>[] TABLES = { AdvertisementItem.class, HotCityItem.class,
			HotJobItem.class };

	private SQLiteOpenHelper dbHelper;

	public DataCacheDBManage(Context ctx, String dbName) {
		dbHelper = new SQLiteOpenHelper(ctx, dbName, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (Class<?> clazz : TABLES) {
					db.execSQL(CursorUtil.getCreateTableSql(clazz));
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 插入一条缓存，表名取自实体类的 @Table
	 * @return 新行的 rowid，失败为 -1
	 */
	public long insert(Item item) {
		return dbHelper.getWritableDatabase().insert(CursorUtil.getTableName(item.getClass()), null,
				CursorUtil.toContentValues(item));
	}

	/** 清空一张缓存表 */
	public void clear(String table) {
		dbHelper.getWritableDatabase().delete(table, null, null);
	}

	public List<AdvertisementItem> getAdvertisementList() {
		return query(AdvertisementItem.class);
	}

	public List<HotCityItem> getHotCityList() {
		return query(HotCityItem.class);
	}

	public List<HotJobItem> getHotJobList() {
		return query(HotJobItem.class);
	}

	/** 按写入顺序取出整张表 */
	private <T> List<T> query(Class<T> clazz) {
		List<T> items = new ArrayList<T>();
		Cursor cursor = dbHelper.getReadableDatabase().query(CursorUtil.getTableName(clazz), null,
				null, null, null, null, "rowid");
		while (cursor.moveToNext()) {
			T item = CursorUtil.fromJson(cursor, clazz);
			if (item != null) {
				items.add(item);
			}
		}
		cursor.close();
		return items;
	}
}
