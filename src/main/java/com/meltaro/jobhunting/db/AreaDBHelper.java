package com.meltaro.jobhunting.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.meltaro.jobhunting.utils.HWLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 数据库帮助类
 * 地区信息，行业信息，职位信息，
 * 首次使用或版本更新时从assets中复制数据库文件
 */
public class AreaDBHelper {
	
	/**
	 * Set by the asset copy's background thread when the file is first copied or replaced for a
	 * newer version; getDatabase waits for that thread.
	 */
	private SQLiteDatabase database;
	// 复制数据库文件的线程，没有复制时为null
	private Thread copyThread;
	private static Context ctx;
	private static String dir = "/data/data/com.meltaro.jobhunting/databases/"; // 数据库文件目录
	
	// 单例模式
	private static AreaDBHelper areaDBHelper = null;
 	
	//数据库名称
	private static String dbName = "jobhunting.db";
	
	// 版本号,当jobhunting数据库更新时，应该修改 newVersion的值
	private static int newVersion = 20141225;

	// 更新文件中的数据时的缓存大小
	private final int BUFFER_SIZE = 8192;

	/**
	 * 获取链接
	 * @return
	 */
	public SQLiteDatabase getDatabase() {
		if (copyThread != null) {
			try {
				copyThread.join();// 首次使用或版本更新时等复制完成
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return database;
	}

	/**
	 * Copies the bundled database from assets on first run, or when newVersion is greater than the
	 * version stored in the file; otherwise it opens the existing file.
	 */
	private AreaDBHelper(Context context) {
		HWLog.e("AreaDBHelper", "AreaDBHelper中：AreaDBHelper方法-------------->");
		//数据库路径
		File dirf = new File(dir);
		// The directory must exist before FileOutputStream can create the database file inside it.
		if (!dirf.exists()) {
			dirf.mkdirs();
		}
		File file = new File(dir + dbName);
		if (!file.exists()) {			// 不存在就添加
			writeDBFile(file);
		} else {
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
			// The copy stores newVersion with setVersion, so a file copied under 20141225 reads
			// back 20141225 here and is not copied again.
			int oldVersion = database.getVersion();
			HWLog.e("AreaDBHelper", "AreaDBHelper方法中-------->：oldVersion：" + oldVersion + ";"
					+ "--newVersion：" + newVersion);
			if (newVersion > oldVersion) {
				// 覆盖文件前关闭旧链接，复制完成后打开新文件
				database.close();
				writeDBFile(file);
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls build one instance. Every call replaces ctx, and
	 * the copy thread reads ctx when it runs.
	 */
	public static synchronized AreaDBHelper getInstance(Context context) {
		ctx = context;
		if (areaDBHelper == null) {
			areaDBHelper = new AreaDBHelper(context);
		}
		return areaDBHelper;
	}

	/**
	 * Runs on a new thread and returns at once; getDatabase waits for that thread, so callers get
	 * the copied file's handle. Errors are only logged.
	 */
	private void writeDBFile(final File file) {
		copyThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HWLog.e("AreaDBHelper", "AreaDBHelper.writeDBFile写数据库文件-------------->");
					InputStream is = ctx.getAssets().open(dbName);
					FileOutputStream fos = new FileOutputStream(file);
					
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					// read returns -1 at end of stream, which ends the loop. The byte count is
					// passed to write because the last chunk may be shorter than the buffer.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					is.close();
					fos.flush();
					// Syncs the bytes to disk before SQLite opens the file.
					fos.getFD().sync();
					fos.close();

					// 设置数据库版本，为升级备用
					database = SQLiteDatabase.openOrCreateDatabase(file, null);
					database.setVersion(newVersion);
				} catch (Exception e) {
					HWLog.e("AreaDBHelper", "数据库写入失败-------->：e为：" + e);
				}
			}
		});
		copyThread.start();
	}

	public void close() {
		database.close();
	}
	

}
