/*
 * Opens db_file_cache.db and creates the t_files table the first time the database is created.
 * onUpgrade is empty, so raising DB_VERSION leaves existing tables as they are.
 */
package com.meltaro.jobhunting.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 文件缓存库：记录网络地址与本地缓存文件路径的对应（表 t_files）
 */
public class FileCacheHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "db_file_cache.db";

	private static final int DB_VERSION = 1;

	public FileCacheHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// url 唯一，insert or replace 才会覆盖旧路径
		db.execSQL("create table if not exists t_files ([url] text primary key, [filePath] text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
