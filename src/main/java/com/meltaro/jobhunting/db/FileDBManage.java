/*
 * Creates a FileCacheHelper for the given Context and keeps it; the class has no other members.
 */
package com.meltaro.jobhunting.db;

import android.content.Context;

/**
 * 文件数据库：打开文件缓存库（t_files）
 */
public class FileDBManage {

	private FileCacheHelper fileCacheHelper;

	public FileDBManage(Context ctx) {
		fileCacheHelper = new FileCacheHelper(ctx);
	}
}
