/*
 * Loads bitmaps for a URL through three tiers: an in-memory cache, a file cache, and a download
 * run on a shared pool of three worker threads. Each public load method first rejects empty or
 * placeholder URLs. It then tries memory and then decodes a cached file sized to the target. Only
 * when that yields nothing and the network is reported up does it queue a download. Results of a
 * download come back through a Handler created on the calling thread, so callbacks and view
 * updates run there. Decoding downsamples with a bounds-only BitmapFactory pass followed by a
 * sampled decode.
 */
package com.meltaro.jobhunting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.meltaro.jobhunting.Constant;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncImageLoader{
	private static final long serialVersionUID = 349378295065915626L;
	private static final String TAG = "SyncImageLoader";
	private Context mContext;
    private boolean isRound = false;
    private Bitmap cache = null;
    private int roundCorner = 5;
    private MemoryCache memoryCache;
    private FileCache fileCache;
    private static SyncImageLoader instance;
    /**
     * Shared by every load call; at most three downloads run at once, and further tasks wait in
     * the fixed pool's queue.
     */
    private static final ExecutorService THREAD_WORKER;
    private static final int THREAD_WORKER_COUNT = 3;
    
    static{
        THREAD_WORKER = Executors.newFixedThreadPool(THREAD_WORKER_COUNT);
    }
	
	private SyncImageLoader(Handler handler,Context context){
		super();
		mContext = context;
		memoryCache = MemoryCache.getInstance();
	    fileCache = FileCache.getInstance(mContext);
	}
	
	/**
	 * Lazily creates the single loader from the first context passed; later calls return that same
	 * instance and ignore their context argument.
	 */
	public static SyncImageLoader getInstance(Context context){
		if(instance == null){
			instance = new SyncImageLoader(null,context);
		}
		return instance;
	}
	
	public static void shutdown(){
		// The pool is created once in the static block and is final, so after this call it rejects
		// any later load task and cannot be restarted.
		THREAD_WORKER.shutdown();
	}
	
	public interface OnloadImage extends Serializable{
		/**
		 * 
		 * @param bit 下载完成后的bit
		 */
		public void loadFinish(Bitmap bit);
		/**
		 * 下载失败，返回是否有网络
		 */
		public void loadFail(boolean hasNet);
	}
	
	public void loadZoomImage(final String imageUrl, final OnloadImage onloadImage, int width, int height ){
		loadImage(imageUrl, onloadImage, true, width, height);
	}
	
	/**
	 * Sizes the decode to the view's laid-out or measured dimensions; a 0 from either becomes 80
	 * inside decodeUriAsBitmap.
	 */
	public void loadZoomImage(final String imageUrl, final OnloadImage onloadImage,View view){
		int width = getComputeWidth(view);
		int height = getComputeHeight(view);
		loadImage(imageUrl, onloadImage, true, width, height);
	}
	
	public void loadOriginalImage(final String imageUrl, final OnloadImage onloadImage){
		// -1 for both sizes tells the decoder to keep the file's original dimensions, and this
		// path skips the memory cache.
		loadImage(imageUrl, onloadImage, false, -1, -1);
	}
	/**
	 * 加载图片
	 * @param imageUrl
	 * @param onloadImage
	 * @param isZoom true 表示会将下载的原始文件，进行等比压缩
	 * @param width
	 * @param height
	 */
	public void loadImage(final String imageUrl, final OnloadImage onloadImage, final boolean isZoom, final int width, final int height ){
		// Empty URLs and the bare Constant.downalImageUrl value, with or without a trailing
		// "null", fail at once without touching any cache.
		if(TextUtils.isEmpty(imageUrl) || Constant.downalImageUrl.equals(imageUrl) || (Constant.downalImageUrl+"null").equals(imageUrl)){
			onloadImage.loadFail(Util.hasNet(mContext, false));
			return;
		}
		Bitmap bit = null;
		// Only zoomed bitmaps go through the memory cache, so this method never stores full-size
		// ones there.
		if(isZoom){
			bit = memoryCache.getBitmapFromCache(imageUrl);
			if(bit != null){
				onloadImage.loadFinish(bit);
				return ;
			 }
		}
		// A cached file is decoded for the target size when zooming and at full size otherwise; a
		// null decode falls through to the network check.
		String file = fileCache.getCacheFilePath(imageUrl);
		 if(file != null){
			 if(isZoom){
				 bit = decodeUriAsBitmap(file, width, height);
			 }else{
				 bit = decodeUriAsBitmap(file, -1, -1);
			 }
			 if(bit != null){
				 if(isZoom){
					 memoryCache.addBitmapToCache(imageUrl, bit);
				 }
				 onloadImage.loadFinish(bit);
				 return;
			 }
		 }
		 // When there is no cached file or it cannot be decoded, a download is attempted only if
		 // the network is reported available.
		 if(!Util.hasNet(mContext, false)){
				onloadImage.loadFail(Util.hasNet(mContext, false));
				 return;
		}
		 // This Handler is built on the calling thread and binds to that thread's Looper, so
		 // callbacks run on the caller's thread, which must have one. A message with what 1
		 // carries the bitmap, and what 2 signals failure.
		 Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						onloadImage.loadFinish((Bitmap)msg.obj);
						break;
					case 2:
						onloadImage.loadFail(Util.hasNet(mContext, false));
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
			// Runs on a pool thread. The memory cache is written before the message is posted, so
			// a later call for the same URL can hit memory before loadFinish arrives.
			THREAD_WORKER.execute(new Runnable() {
				
				@Override
				public void run() {
					Bitmap bitmap;
					if(isZoom){
						bitmap = downloadBitmap(imageUrl, width, height);
					}else{
						bitmap = downloadBitmap(imageUrl, -1, -1);
					}
					Message msg;
					if (bitmap != null) {
						if(isZoom){
							memoryCache.addBitmapToCache(imageUrl, bitmap);
						}
						msg = Message.obtain(handler, 1, bitmap);
						handler.sendMessage(msg);
					} else {
						msg = Message.obtain(handler, 2, null);
						handler.sendMessage(msg);
					}
				}
			});
	}
	
	/**
	 * ImageView src设置图片，失败时显示默认图片
	 * @param imageUrl
	 * @param iView
	 * @param defImgeRes
	 */
	public void loadImageOnSrc(final String imageUrl, final ImageView iView, final int defImgeRes){
		loadImageOnSrcOrBack(imageUrl, iView, defImgeRes, true);
	}
	/**
	 * 设置图片到ImageView的src或background上
	 * @param imageUrl
	 * @param iView
	 * @param defImgeRes
	 */
	public void loadImageOnSrcOrBack(final String imageUrl, final ImageView iView, final int defImgeRes,final boolean isSrc){
		// Placeholder URLs show the default resource immediately, on src or background as chosen.
		if(TextUtils.isEmpty(imageUrl) || Constant.downalImageUrl.equals(imageUrl) || (Constant.downalImageUrl+"null").equals(imageUrl)){
			 if(isSrc){
				 iView.setImageResource(defImgeRes);
			 }else{
				 iView.setBackgroundResource(defImgeRes);
			 }
			return;
		}
		// This path always caches in memory, keyed by URL only, so a bitmap decoded for one view
		// size is reused for any other view with the same URL.
		Bitmap bit = memoryCache.getBitmapFromCache(imageUrl);
		if(bit != null){
			 if(isSrc){
				 iView.setImageBitmap(bit);
			 }else{
				 iView.setBackgroundDrawable(new BitmapDrawable(bit));
			 }
		}else{
			String file = fileCache.getCacheFilePath(imageUrl);
			 if(file != null){
				 int width = getComputeWidth(iView);
				 int height = getComputeHeight(iView);
				 HWLog.i(TAG, "SyncImageLoader类文件缓存-------->：width为："+width+"--"+height);
				 bit = decodeUriAsBitmap(file, width, height);
				 if(bit != null){
					 memoryCache.addBitmapToCache(imageUrl, bit);
					 if(isSrc){
						 iView.setImageBitmap(bit);
					 }else{
						 iView.setBackgroundDrawable(new BitmapDrawable(bit));
					 }
					 return;
				 }
			}
			if(!Util.hasNet(mContext, false)){
				if(isSrc){
					iView.setImageResource(defImgeRes);
				}else{
					iView.setBackgroundResource(defImgeRes);
				}
			}else{
				Handler mHandler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							 // A null obj means the download or decode produced nothing, and the
							 // default resource is shown instead.
							 if(msg.obj != null){
								 Bitmap bitmap = (Bitmap)msg.obj;
								 memoryCache.addBitmapToCache(imageUrl, bitmap);
								 if(isSrc){
									 iView.setImageBitmap(bitmap);
								 }else{
									 iView.setBackgroundDrawable(new BitmapDrawable(bitmap));
								 }
							 }else{
								 if(isSrc){
									 iView.setImageResource(defImgeRes);
								 }else{
									 iView.setBackgroundResource(defImgeRes);
								 }
							 }
						}
						
				};
				Runnable mRun = new Runnable(){
					@Override
					public void run() {
						// Measured on the worker thread just before downloading, so the size
						// reflects the view at that moment.
						int width = getComputeWidth(iView);
						int height = getComputeHeight(iView);
						Bitmap bitmap = downloadBitmap(imageUrl, width, height);
						// The handler never checks what 18; only obj decides success.
						Message msg = Message.obtain(mHandler, 18, bitmap);
						mHandler.sendMessage(msg);
					}
				};
				THREAD_WORKER.execute(mRun);
			}
		}
	}
	
	/**
	 * 设置圆角，比如头像
	 * @param imageUrl
	 * @param iView
	 * @param defImgeRes
	 */
	public void loadImageRound(final String imageUrl,final ImageView iView, final int defImgeRes){
		// Rounding uses the roundCorner field, which is 5 here.
		loadImageRoundOrnot(imageUrl, iView, defImgeRes, true);
		
	}
	/**
	 * 是否设置圆角
	 * @param imageUrl
	 * @param iView
	 * @param defImgeRes
	 */
	public void loadImageRoundOrnot(final String imageUrl,final ImageView iView, final int defImgeRes,final boolean isRoundCorner){
		 if(TextUtils.isEmpty(imageUrl) || Constant.downalImageUrl.equals(imageUrl) || (Constant.downalImageUrl+"null").equals(imageUrl)){
			iView.setImageResource(defImgeRes);
			return;
		}
		 Bitmap bit = memoryCache.getBitmapFromCache(imageUrl);
		 if(bit != null){
			 // Corners are rounded on each display from the cached bitmap, and the rounded copy is
			 // never what goes into the memory cache.
			 if(isRoundCorner){
				 bit = ImageUtil.toRoundCorner(bit,roundCorner);
			 }
			 iView.setImageBitmap(bit);
		}else{
			String file = fileCache.getCacheFilePath(imageUrl);
			 if(file != null){
				 int width = getComputeWidth(iView);
				 int height = getComputeHeight(iView);
				 HWLog.i(TAG, "SyncImageLoader类文件缓存-------->：width为："+width+"--"+height);
				 bit = decodeUriAsBitmap(file, width, height);
				 memoryCache.addBitmapToCache(imageUrl, bit);
				 if(bit != null){
					 if(isRoundCorner){
						 bit = ImageUtil.toRoundCorner(bit,roundCorner);
					 }
					 iView.setImageBitmap(bit);
					 return;
				 }
			}
			if(!Util.hasNet(mContext, false)){
				iView.setImageResource(defImgeRes);
			}else{
				Handler mHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						 if(msg.obj != null){
							 Bitmap bitmap = (Bitmap)msg.obj;
							 memoryCache.addBitmapToCache(imageUrl, bitmap);
							 if(isRoundCorner){
								 bitmap = ImageUtil.toRoundCorner(bitmap,roundCorner);
							 }
							 iView.setImageBitmap(bitmap);
						 }else{
							 if(isRoundCorner){
								 iView.setImageResource(defImgeRes);
							 }else{
								 iView.setBackgroundResource(defImgeRes);
							 }
						 }
					}
					
				};
				Runnable mRun = new Runnable(){
					
					@Override
					public void run() {
						int width = getComputeWidth(iView);
						int height = getComputeHeight(iView);
						Bitmap bitmap = downloadBitmap(imageUrl, width, height);
						Message msg = Message.obtain(mHandler, 18, bitmap);
						mHandler.sendMessage(msg);
					}
				};
				THREAD_WORKER.execute(mRun);
			}
		}
	}
	/**
	 * Returns the laid-out width. Before layout it returns the width the view asks for under
	 * measure(0, 0), which passes UNSPECIFIED specs. Any exception leaves 0, which
	 * decodeUriAsBitmap turns into 80.
	 */
	public static int getComputeWidth(View view){
		 int width = 0;
		try {
			 width = view.getWidth(); // 获取宽度
	          if (width == 0) { // 获取的不到为0
	                view.measure(0, 0);
	                width = view.getMeasuredWidth();
	          }
		} catch (Exception e) {
		}
		return width;
	}
	
	/**
	 * Same approach as getComputeWidth, for the height.
	 */
	public static int getComputeHeight(View view){
		 int height = 0;
		 try {
			 height = view.getHeight(); // 获取高度

			 if (height == 0) { // 获取的不到为0
			        view.measure(0, 0);
			        height = view.getMeasuredHeight();
		     }
		} catch (Exception e) {
		}
		 return height;
	}
	
	/**
	 * fileCache.addBitmapCache runs first, and the string it returns is decoded as a file path. A
	 * null or empty string, or any exception, gives null. Only for the -1, -1 original-size case
	 * is the memory cache checked between those steps.
	 */
	public Bitmap downloadBitmap(String imageUrl, int width, int height){
		Bitmap bitmap = null;
		try {
			String realUrl = fileCache.addBitmapCache(imageUrl);
			if(width == -1 && height == -1){
				bitmap = memoryCache.getBitmapFromCache(imageUrl);
			}
			if (bitmap == null) {
				if(!TextUtils.isEmpty(realUrl)){
					bitmap = decodeUriAsBitmap(realUrl, width, height);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 按给定宽高从文件解码bitmap，宽高均为-1时按原始大小解码
	 * @param filePath
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap decodeUriAsBitmap(String filePath,int width ,int height) {
		Bitmap bitmap = null;
		HWLog.i("SyncImageLoader", "decodeUriAsBitmap方法中-------->：width:height为-->"+width+":"+height);
		if (!TextUtils.isEmpty(filePath)) {
			// A 0 size, as from an unmeasured view, becomes 80, so only -1 in both arguments means
			// original size; -1 in just one goes to the sampled branch.
			if(width == 0 ){
				width = 80;
			}
			try {
				if(height == 0){
					height = 80;
				}
				if(width == -1 && height == -1){
					try {
						bitmap = BitmapFactory.decodeFile(filePath);
					} catch (OutOfMemoryError e) {
						// An OutOfMemoryError at full size retries with 0, 0, which becomes a
						// sampled decode aimed at 80 by 80.
						bitmap = decodeUriAsBitmap(filePath, 0, 0);
					}
				}else{
					// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// The bounds-only pass fills outWidth and outHeight without allocating pixels,
					// giving calculateInSampleSize its input.
					options.inJustDecodeBounds = true;
					HWLog.i("file--path--->",filePath);
					BitmapFactory.decodeFile(filePath, options);
					// 调用上面定义的方法计算inSampleSize值
					options.inSampleSize = calculateInSampleSize(options, width, height);
					// 使用获取到的inSampleSize值再次解析图片
					options.inJustDecodeBounds = false;
					HWLog.i("file--path--->",filePath);
					bitmap = BitmapFactory.decodeFile(filePath, options);
				}
			} catch (Exception e) {
				HWLog.i("uri-:", filePath);
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
        // 图片原始尺寸
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within the requested size in both directions keeps a factor of 1, so it
        // is never upscaled.
        if (height > reqHeight || width > reqWidth) {
            // The starting ratio is taken along the shorter side. For example, a 1000 by 800 image
            // requested at 100 by 80 gives round(800/80)=10; 800000/100 = 8000 does not exceed the
            // cap 100*80*2 = 16000, so 10 is returned.
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            // 设置一个最大值
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Raises the factor until the sampled pixel count is at most twice the requested area.
            // For example, 4000 by 1000 requested at 100 by 100 starts at 10; 4000000/100 = 40000
            // exceeds 20000, so the loop climbs to 15, where 4000000/225 is about 17778.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {

                inSampleSize++;
            }
        }
        return inSampleSize;
    }
}
