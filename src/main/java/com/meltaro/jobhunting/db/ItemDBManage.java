/*
 * Base for local databases whose tables come from entity classes: the helper creates one table per
 * class when the file is first made, insert writes an Item to its class's table, and query maps
 * rows back into objects of a requested class through CursorUtil.
 */
package com.meltaro.jobhunting.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltaro.jobhunting.annotation.utils.CursorUtil;
import com.meltaro.jobhunting.item.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 以实体类为表的本地库：表由各实体类的 @Table 注解建立，行与实体之间由 CursorUtil 转换。
 */
abstract class ItemDBManage {

	private static final int DB_VERSION = 1;

	protected SQLiteOpenHelper dbHelper;

	/**
	 * tables is final because the anonymous helper reads it later, when the database is first
	 * opened.
	 */
	ItemDBManage(Context ctx, String dbName, final Class<?>... tables) {
		dbHelper = new SQLiteOpenHelper(ctx, dbName, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs only when the database file does not exist yet; with DB_VERSION at 1 and
				// onUpgrade doing nothing, a class added to tables later gets no table on a device
				// that already has the file.
				for (Class<?> clazz : tables) {
					db.execSQL(CursorUtil.getCreateTableSql(clazz));
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 插入一条记录，表名取自实体类的 @Table
	 * @return 新行的 rowid，失败为 -1
	 */
	public long insert(Item item) {
		return dbHelper.getWritableDatabase().insert(CursorUtil.getTableName(item.getClass()), null,
				CursorUtil.toContentValues(item));
	}

	protected <T> List<T> query(Class<T> clazz, String selection, String[] selectionArgs, String orderBy) {
		List<T> items = new ArrayList<T>();
		Cursor cursor = dbHelper.getReadableDatabase().query(CursorUtil.getTableName(clazz), null,
				selection, selectionArgs, null, null, orderBy);
		while (cursor.moveToNext()) {
			T item = CursorUtil.fromCursor(cursor, clazz);
			// Rows that CursorUtil turns into null are skipped, so the list can be shorter than
			// the cursor.
			if (item != null) {
				items.add(item);
			}
		}
		cursor.close();
		return items;
	}
}
