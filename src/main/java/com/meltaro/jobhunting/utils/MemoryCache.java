/*
 * In-memory bitmap cache keyed by URL, shared through getInstance and backed by an LruCache
 * limited by total bitmap bytes, not by entry count. FileCache.addBitmapCache(url, InputStream)
 * fills it and callers read it with getBitmapFromCache; add and get lock on the LruCache object
 * itself.
 */
package com.meltaro.jobhunting.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class MemoryCache {
	private final static String TAG = "ImageCache";
	
	// 硬引用缓存容量，固定为5MB
	private final int  HARD_CACHE_CAPACITY = 5 * 1024 * 1024;
	
	private static MemoryCache instance;
	
	private MemoryCache() {
		// 硬引用缓存区设定
		sHardBitmapCache = new LruCache<String, Bitmap>(HARD_CACHE_CAPACITY) {
			// 缓存满后的回收
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// 移除对应的key
				HWLog.e(TAG, "sHardBitmapCache  已经被回收");
				sHardBitmapCache.remove(key);
			}

			// Returns bytes, so the 5 * 1024 * 1024 = 5,242,880 capacity is a byte budget; a
			// 1000x1000 bitmap at 4 bytes per pixel has 4000 row bytes × 1000 rows = 4,000,000, so
			// only one such bitmap fits.
			@Override
			public int sizeOf(String key, Bitmap bitmap) {
				// 一行像素占的个数*高度。
				// 计算缓存大小
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}
	
	public static MemoryCache getInstance() {
		if(instance == null) {
			instance = new MemoryCache();
		}
		return instance;
	}

	private LruCache<String, Bitmap> sHardBitmapCache;
		
	/**
	 * Adds only when the url has no entry yet, so an existing bitmap is kept rather than replaced;
	 * the get also marks that entry as recently used.
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (sHardBitmapCache) {
				// 检查,再添加
				if(sHardBitmapCache.get(url) == null) {
					sHardBitmapCache.put(url, bitmap);
				}
			}
		}
	}
	
	public Bitmap getBitmapFromCache(String url) {
		synchronized (sHardBitmapCache) {
			final Bitmap bitmap = sHardBitmapCache.get(url);
			if (bitmap != null) {
				return bitmap;
			} else {
				sHardBitmapCache.remove(url);
			}
		}
		return null;
	}
	
	public void clearCache() {
		// LruCache.evictAll removes every entry, calling entryRemoved for each.
		sHardBitmapCache.evictAll();
	}
}
