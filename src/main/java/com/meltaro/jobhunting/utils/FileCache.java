/*
 * Stores images and downloaded streams as files in one cache directory and records each
 * URL-to-file mapping in the SQLite table t_files through FileCacheHelper. The URL-keyed add
 * methods first ask getPathByUrl for a recorded path and return it while that file still exists;
 * otherwise they write a new file named from the current time in milliseconds and only then call
 * insert, so a row is added after its file is complete. getCacheFilePath and getCacheFile delete
 * rows whose files have vanished. insert and getPathByUrl both prefix URLs lacking "http" with
 * Constant.downalImageUrl, so writes and lookups use the same key, and one instance is shared
 * through getInstance.
 */
package com.meltaro.jobhunting.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.db.FileCacheHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片存储到本地Sdcard Cache类
 * 
 */
public class FileCache {

	private final String TAG = "FileCache";
	
	/**
	 * Primary external cache root; cachePath2 is tried only when the folder under this root still
	 * does not exist after mkdirs.
	 */
	public final String cachePath = "/mnt/sdcard/yilinke/cache/";
	public final String cachePath2 = "/sdcard/yilinke/cache/";
	
	/**
	 * Subfolder appended to whichever root the constructor picks.
	 */
	public final String imgCacheDir = "imgCacheDir/";
	
	/**
	 * Created lazily by the first getInstance call; the Context of that call is the one handed to
	 * FileCacheHelper.
	 */
	private static FileCache instance;
	
	private FileCacheHelper fileCacheHelper;
	
	//Cache存放文件夹。
	private File cacheDir;

	/**
	 * With external storage mounted it creates the folder under cachePath and falls back to
	 * cachePath2 if that folder is still absent; otherwise it uses the app's private cache
	 * directory. The database helper is created afterwards.
	 */
	private FileCache(Context context) {
		if(hasSDCard()) {
			cacheDir = createFilePath(cachePath + imgCacheDir);
			if(!cacheDir.exists()) {
				cacheDir = createFilePath(cachePath2 + imgCacheDir);
			}
		} else {
			cacheDir = createFilePath(context.getCacheDir() + imgCacheDir);
		}
		fileCacheHelper = new FileCacheHelper(context);
	}

	/**
	 * Uses the application-wide Context from JobHuntingApp, so it can be called without a Context
	 * at hand.
	 */
	public static FileCache getInstance() {
		return getInstance(JobHuntingApp.getInstance());
	}

	/**
	 * Once the instance exists, later calls ignore their context argument and return the shared
	 * object.
	 */
	public static FileCache getInstance(Context context) {
		if (instance == null) {
			instance = new FileCache(context);
		}
		return instance;
	}

	public boolean hasSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private File createFilePath(String filePath) {
		return createFilePath(new File(filePath));
	}

	/**
	 * The result of mkdirs is not checked, so the returned File may still not exist on disk.
	 */
	private File createFilePath(File file) {
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * decodeStream yields null for data it cannot decode, and the Bitmap overload then returns
	 * null as well.
	 */
	public String addBitmapToSdCard(InputStream inputStream) {
		if(inputStream == null) {
			return  null;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		return addBitmapToSdCard(bitmap);
	}
	/**
	 * 传入的位图添加到文件,存入文件夹
	 * @param bitmap
	 */
	public String addBitmapToSdCard(Bitmap bitmap) {
		// Saves the bitmap as JPEG under a time-based ".zy" name but writes no database row, so
		// the file can be found again only through the returned absolute path.
		if (bitmap != null) {
			try {
				final String fileName = System.currentTimeMillis()+ ".zy";
				// Recreates the cache directory in case it was deleted after construction.
				createFilePath(cacheDir);
				File file = new File(cacheDir,fileName);
				// 创建文件
				file.createNewFile();
				HWLog.e(TAG, "FileCache中："+ "bitmap:Width为：" + bitmap.getWidth());
				HWLog.e(TAG, "FileCache中："+ "bitmap:Height为：" + bitmap.getHeight());
				HWLog.e(TAG, "FileCache中："+ "bitmap:ByteCount为：" + bitmap.getByteCount());
				
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
				return file.getAbsolutePath();
			} catch (IOException e) {
				HWLog.e("", "FileCache中："+ "保存图片错误-------" + "为：" + e);
				return null;
			}			
		}
		return null;
	}
	/**
	 * 通过url和bitmap添加记录,共用表
	 * 图片返回路径地址。
	 * 
	 * @param url
	 * @param bitmap
	 */
	public String addBitmapCache(String url, Bitmap bitmap) {
		// A recorded path whose file still exists short-circuits; a row whose file is gone falls
		// through and a fresh file is written and inserted.
		if (bitmap == null) {
			return null;
		}
		String filePath = getPathByUrl(url);
		if(filePath != null) {
			File file = new File(filePath);
			if(file.exists()) {
				return filePath;
			}
		}
		
		try {
			final String fileName = System.currentTimeMillis() + ".zy";
			createFilePath(cacheDir);
			File file = new File(cacheDir, fileName);
			// 创建文件
			file.createNewFile();
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			
			// The row is inserted only after the stream has been flushed and closed, so an
			// IOException during the write leaves no database record.
			filePath = file.getAbsolutePath();
			// 写入数据库
			insert(url, filePath);
			
			return filePath;
		} catch (IOException e) {
			HWLog.e("", "FileCache中："+ "保存图片错误-------" + "为：" + e);
			return null;
		}
	}
	/**
	 * 通过url从网络获取图片并添加记录,共用表
	 * 图片返回路径地址。
	 * @param url
	 */
	public String addBitmapCache(String url) {
		// getInputSteamFromNet returns null on any connection failure, and the overload below
		// turns that null into a null result.
		InputStream is = getInputSteamFromNet(url);		
		return addBitmapCache(url, is);
	}
	
	/**
	 * Unlike the Bitmap overload, this one buffers the whole stream, decodes it, stores it as
	 * JPEG, and also puts the decoded bitmap into MemoryCache under the url as passed in.
	 */
	public String addBitmapCache(String url, InputStream is) {
		if(is == null) {
			return null;
		}
		String filePath = getPathByUrl(url);
		if(filePath != null) {
			File file = new File(filePath);
			if(file.exists()) {
				return filePath;
			}
		}
		
		final String fileName = System.currentTimeMillis() + ".zy";
		createFilePath(cacheDir);
		File file = new File(cacheDir, fileName);
		// 创建文件
		if (!file.exists()) {
			try {
				file.createNewFile();
				byte[] data = convertInputStream(is);
				// For data that is not an image, decodeByteArray returns null; the exception that
				// follows is caught below and the method returns null.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				//存入内存Cache
				MemoryCache.getInstance().addBitmapToCache(url, bitmap);
				
				filePath = file.getAbsolutePath();
				// 写入数据库
				insert(url, filePath);
				return filePath;
			} catch (Exception e) {
				HWLog.e(TAG, " create fileIOException ----------------->" + e);
			}
		}
		return null;
	}

	/**
	 * 将InputStream写入本地文件
	 * 
	 * @param urlstr
	 *            文件对应的地址
	 * @param is
	 *            写入的输入流
	 * @return 本地文件路径,失败返回null
	 */
	public synchronized String addFileCache(String urlstr, InputStream is) {
		if (is == null) {
			return null;
		}
		String filePath = getPathByUrl(urlstr);
		if(filePath != null) {
			File file = new File(filePath);
			if(file.exists()) {
				return filePath;
			}
		}
		
		
		File file = null;
		OutputStream os = null;
		try {
			final String fileName = System.currentTimeMillis() + ".png";

			file = new File(cacheDir, fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			os = new FileOutputStream(file);
			// read() returns one byte at a time and -1 at end of stream, so every byte is written
			// separately.
			int data = is.read();
			while (data != -1) {
				os.write(data);
				data = is.read();
			}
			is.close();
			os.close();
			
			filePath = file.getAbsolutePath();
			// 写入数据库
			insert(urlstr, filePath);
			return filePath;
		} catch (Exception e) {
			HWLog.e(TAG, " write to file filed----------------->" + e);
			return null;
		} finally {
			// Runs after both success and failure and closes both streams again, but only when the
			// output stream was opened.
			if (os != null) {
				try {
					is.close();
					os.close();
				} catch (IOException e) {
					HWLog.e(TAG, " close stream filed----------------->" + e);
				}
			}
		}
	}
	
	/**
	 * Reads 4 KB chunks until -1 and returns every byte read; for a 10,000-byte stream the reads
	 * return 4096, 4096 and 1808 bytes. Both streams are closed before returning.
	 */
	private byte[] convertInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024*4];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	/** 网络获取流
	 * @param strUrl
	 * @return
	 */
	public InputStream getInputSteamFromNet(String strUrl) {
		InputStream inputStream = null;
		try {
			URL url = new URL(strUrl);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
		} catch (Exception e) {
			HWLog.e(TAG, "getInputSteamFromNet方法中-------->：" + "e为：" + e);
		}
		return inputStream;
	}

	/**
	 * 根据地址获取缓存文件路径,文件不存在返回null。
	 * @param url
	 * @return
	 */
	public String getCacheFilePath(String url) {
		// Either a missing row or a missing file calls delete(url) and returns null, so stale
		// mappings are pruned as they are looked up.
		String pathString = getPathByUrl(url);
		if(pathString != null) {
			File file = new File(pathString);
			if(file.exists()) {
				return pathString;
			} else {
				//删除数据库中的路径
				delete(url);
				return null;
			}
		} else {
			//删除数据库中的路径
			delete(url);
		}
		return null;
	}
	
	/**
	 * 清除Dir所下所有文件
	 */
	public void clearCache() {
		// listFiles returns null when the directory is missing. Only files directly inside are
		// deleted; their t_files rows stay until a lookup finds the file gone and deletes them.
		File[] files = cacheDir.listFiles();
		if(files != null) {
			for(File f : files) {
				if(f != null) {
					f.delete();
				}
			}
		}
	}
	
	/**
	 * 获取缓存文件,如果文件不存在返回null
	 * @param url
	 * @return
	 */
	public File getCacheFile(String url) {
		// Same lookup and pruning as getCacheFilePath, but returns the File itself.
		String pathString = getPathByUrl(url);
		if(pathString != null) {
			File file = new File(pathString);
			if(file.exists()) {
				return file;
			} else {
				//删除数据库记录
				delete(url);
				return null;
			}
		} else {
			//删除数据库记录
			delete(url);
		}
		return null;
	}
	
	/**
	 * 根据URL获取SQLite的缓存地址，然后读取Bitmap返回
	 * @param urlString
	 * @param reqWidth
	 * @param reqHeight
	 * @param isInSampleSize
	 * @return
	 */
	public Bitmap getcacheBitmap(String urlString, int reqWidth,
			int reqHeight, boolean isInSampleSize) {

		// getCacheFilePath removes stale rows; decoding and optional sampling to the requested
		// size are left to BitmapUtil.
		String filePath = getCacheFilePath(urlString);
		if(filePath == null) {
			return null;
		}
		return BitmapUtil.decodePathAsBitmap(filePath, reqWidth, reqHeight, isInSampleSize);
	}
	public File getCacheDir() {
		return cacheDir;
	}
	/**
	 * 插入数据库记录 数据更新
	 */
	public void insert(String url, String path) {
		// 插入数据库之前,如果URL不包含http,要加上前缀,统一;
		if (!url.contains("http")) {
			url = Constant.downalImageUrl + url;
		}
		
		// Values are passed as bind arguments, not concatenated into the SQL text.
		String sql = "insert or replace into t_files ([url], [filePath]) values (?, ?)";
		doSql(sql, new Object[] { url, path });
	}
	
	/**
	 * 删除指定URL记录
	 * @param url
	 */
	public void delete(String url) {
		String sql = "delete from t_files where url = ?";
		doSql(sql, new Object[] { url });
	}
	
	private String getPathByUrl(String urlString) {
		if (TextUtils.isEmpty(urlString)) {
			return null;
		}
		// 查询之前,如果URL不包含http,要加上前缀,统一;
		if (!urlString.contains("http")) {
			urlString = Constant.downalImageUrl + urlString;
		}
		// If several rows share the url, the loop keeps the filePath of the last row read.
		String sql = "select * from t_files where url = ?";
		SQLiteDatabase db = fileCacheHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { urlString });
		String filePath = null;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				filePath = cursor.getString(cursor
						.getColumnIndex("filePath"));
			}
		}
		cursor.close();
		return filePath;
	}
	
	/**
	 * Every write goes through the writable database.
	 */
	private void doSql(String sql, Object[] bindArgs) {
		SQLiteDatabase db = fileCacheHelper.getWritableDatabase();
		db.execSQL(sql, bindArgs);
	}
}
