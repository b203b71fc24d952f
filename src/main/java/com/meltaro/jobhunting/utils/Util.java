/*
 * Static helpers shared across the app's screens, grouped by banner comments into image, network,
 * time, validation, dialog, keyboard, text-styling and lookup sections. Images are decoded in two
 * passes (bounds, then sampled pixels), then rotated, scaled, rounded or compressed to files or
 * bytes. Connectivity checks read and update the shared BaseInfo.hasNet flag and can open a dialog
 * leading to system settings. Time helpers turn epoch-millisecond strings or Dates into relative
 * labels through the static SimpleDateFormat fields, which every caller shares. The big-image
 * dialogs load a thumbnail and then the full image, and use the static state_height, which is
 * reset on each call. getScreenWidth and getDeleteRL cache their first result in static fields.
 */
package com.meltaro.jobhunting.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.item.AreaItem;
import com.meltaro.jobhunting.item.ProvinceItem;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.widget.DragImageView;
import com.meltaro.jobhunting.widget.MyDialog;
import com.meltaro.jobhunting.widget.MyInputDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**工具类
 */
public class Util{
	
		/**
		 * Opens the uri through the context's content resolver and decodes the whole stream at
		 * full size. A uri that cannot be opened is logged and yields null. No scaling is applied,
		 * so large images take their full pixel memory.
		 */
		public static Bitmap decodeUriAsBitmap(Uri uri, Context mContext){  
	        Bitmap bitmap = null;  
	        try {  
	            //先通过getContentResolver方法获得一个ContentResolver实例  
	            //再调用openInputStream(uri)方法获得uri关联的输入流stream  
	            //再将输入流转化为bitmap  
	           bitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(uri)); 
	          } catch (FileNotFoundException e) {  
	           e.printStackTrace();  
	           bitmap = null;  
	        }  
	        return bitmap;  
	    }  
	
	    private final static double PI = 3.14159265; // 圆周率  
	    private final static double EARTH_RADIUS = 6378137;   

	    /** 
	     * 压缩图片 
	     */  
	    public static Bitmap decodeUriAsBitmap(Uri uri, int width, int height)  
	    {  
	        if(uri != null)  
	        {  
	            try  
	            {  
	                BitmapFactory.Options options = new BitmapFactory.Options();  
	                options.inJustDecodeBounds = true;  
	  
	                // 根据文件路径解析图片的原始宽高信息  
	                HWLog.i("uri-path000000:",uri.getPath());
	                // First pass: with inJustDecodeBounds set, decodeFile allocates no pixels and
	                // only fills outWidth and outHeight. The path comes from uri.getPath(), so
	                // this works only when the uri maps directly to a file path.
	                BitmapFactory.decodeFile(uri.getPath(), options); 
	                
	                // 当设置了inSampleSize后，可以使用SDK分配更少的内存，但是解析的图片是原始图片的1/inSampleSize  
	                
	                int scalWidth = options.outWidth / width;  
	                // Only the width ratio feeds inSampleSize below, and integer division
	                // truncates it. For example, a 2000-pixel-wide image with width 480 gives 4,
	                // so the image decodes about 500 pixels wide.
	                int scalHeight = options.outHeight / height;  
	                
	                
	                //采样率至少为1
	                if (scalWidth <= 0)  
	                {  
	                    // An image narrower than the requested width gives a ratio of 0, and a
	                    // sample size below 1 is not usable, so it becomes 1 (full size). A width
	                    // of 0 throws ArithmeticException above, which the catch turns into a null
	                    // result.
	                    scalWidth = 1;  
	                }  
	  
	                options.inSampleSize = scalWidth;  
	                // Must be reset before the second pass. While it stays true, decodeFile
	                // returns no bitmap and only refreshes the bounds.
	                options.inJustDecodeBounds = false; 
	                HWLog.i("uri-path111111:",uri.getPath());
	                return BitmapFactory.decodeFile(uri.getPath(), options);  
	                
	            }  
	            catch (Exception e)  
	            {
	            	// Any failure, including a missing file or a division by zero, is logged and
	            	// the method falls through to return null.
	            	HWLog.i("uri-:",uri.getPath());
	                e.printStackTrace();  
	            }  
	        }  
	          
	        return null;  
	    }  
	      
	    /**
	     * Derives a raw sample size from the bounds in options. lowerBound is the smallest factor
	     * that brings w*h under maxNumOfPixels. upperBound is the largest factor that keeps both
	     * sides at or above minSideLength. A value of -1 disables either limit. Example: 1024x768
	     * with maxNumOfPixels 16384 gives sqrt(786432/16384)=6.93, so lowerBound is 7.
	     * minSideLength -1 makes upperBound 128, and the result is 7.
	     */
	    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,  int maxNumOfPixels)  
	    {  
	        double w = options.outWidth;  
	        double h = options.outHeight;  
	      
	        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));  
	        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),  Math.floor(h / minSideLength));  
	          
	        // When the side limit would force a smaller factor than the pixel budget allows
	        // (upperBound < lowerBound), the pixel budget wins and lowerBound is returned.
	        if (upperBound >= lowerBound)   
	        {  
	            if (maxNumOfPixels == -1 && minSideLength == -1)   
	            {  
	                return 1;  
	            }   
	            else if (minSideLength != -1)   
	            {  
	                return upperBound;  
	            }  
	        }  
	          
	        return lowerBound;  
	    }  
	    
	    
	    
	    
	    /** 
	     * 通过Intent调用系统自带裁减功能 
	     *  
	     * @param outputX 
	     * @param outputY 
	     * @param requestCode 
	     */  
	  
	    public final static String IMAGE_UNSPECIFIED = "image/*";  
	    public static final int PhotoResult = 3;
	    
	    /**
	     * Launches the camera app's crop activity for the image at data. aspectX/aspectY set the
	     * crop frame ratio and outputX/outputY the result size in pixels. Because return-data is
	     * true, the cropped bitmap comes back inside the result Intent's extras, delivered to
	     * mActivity's onActivityResult under requestCode.
	     */
	    public static void cropImageUri(int aspectX,int aspectY,int outputX, int outputY, int requestCode, Activity mActivity,Uri data) {  
	     Intent intent = new Intent("com.android.camera.action.CROP", null);  
	    
	     intent.setDataAndType(data, IMAGE_UNSPECIFIED);  
	     intent.putExtra("crop", "true");
	     
	     intent.putExtra("aspectX", aspectX);  
	     intent.putExtra("aspectY", aspectY);  
	     intent.putExtra("outputX", outputX);  
	     intent.putExtra("outputY", outputY);
	     
	     intent.putExtra("return-data", true);  
	     mActivity.startActivityForResult(intent, requestCode);  
	    }  
	    //***********************************网络*************************************
	    
	    
	    
		/**
		 * 网络是否可用
		 * @param mContext
		 * @return
		 */
		public static boolean hasNet(Context mContext)
		{
			// Same check, but it shows the no-network dialog when offline.
			return hasNet(mContext, true);
		}
		/**
	     * 检测是否有可用的网络
		 * @param mContext
		 * @param showDlg 是否显示提示对话框
		 * @return
		 */
	    public static boolean hasNet(Context mContext,boolean showDlg){
			// Trusts BaseInfo.hasNet when it is true and returns at once without asking the
			// system. Only a false flag triggers hasNetByQuery, which also rewrites the flag. This
			// way a connection that came up before the flag was updated is still detected.
			boolean available = true;
			if(!BaseInfo.hasNet)//如果没有网络
				if(!hasNetByQuery(mContext))//如果查询没有网络（通知中可能还没来得及接收），则弹出对话框
				{
					// The dialog appears only when both the cached flag and the fresh query report
					// no network.
					if(showDlg) showNoNetDlg(mContext);
					available = false;
				}
	        return available;
	    }

	    /**查询网络是否可用
	     * @param mContext
	     * @return
	     */
	    public static boolean hasNetByQuery(Context mContext)
	    {
	    	 // Scans every NetworkInfo and stops at the first one in state CONNECTED. connected
	    	 // stays true throughout, so the two returns give true when a connection is found and
	    	 // false otherwise. Both paths store the answer in BaseInfo.hasNet for later hasNet
	    	 // calls.
	    	 boolean connected = true;
		     ConnectivityManager conn= (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		     NetworkInfo info[] = conn.getAllNetworkInfo();
		     if(info != null){
		    	 for(int i=0;i<info.length;i++){
		    		 if(info[i].getState()==NetworkInfo.State.CONNECTED){
		    			 BaseInfo.hasNet = true;
		    			 return connected;
		    		 }
		    	 }
		     }
		     BaseInfo.hasNet = false;
		     return !connected;
	    }
	    
	    /**
	     * 没有网络提示
	     */
	    public static void showNoNetDlg(final Context mContext) {
	    	// Builds a two-button dialog. The ok button dismisses it and opens a system settings
	    	// screen, and the cancel button only dismisses it. Nothing is returned; the dialog is
	    	// shown at the end.
	    	final MyDialog customDialog = getDialog(mContext, "提示", "没有可用的网络，是否对网络进行设置？", "是", "否");
			customDialog.setOnClickListener(R.id.ok, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
					try
					{
						// On API levels above 10 the general settings screen is opened, otherwise
						// the wireless settings screen. Either launch can throw when no activity
						// handles the action.
						if(Build.VERSION.SDK_INT > 10 ) {
							mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
						} else {
							mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}
					}catch(Exception e)
					{
						e.printStackTrace();
						// A failed settings launch is reported by a short toast instead of
						// crashing the click handler.
						CustomToast.showToast(mContext, "打开网络设置失败！", 2000);
					}
				}
			});
			customDialog.setOnClickListener(R.id.cancel, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
			customDialog.show();
		}
	    //***********************************时间*************************************
	    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
	    /**
	     * Month-day and hour:minute without the year; otherDate uses it as the fallback label in
	     * getIntelligentizeDate. Like the other formatter fields here, this single static instance
	     * is shared by every caller.
	     */
	    private static SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
	    public static SimpleDateFormat sdf3 = new SimpleDateFormat("MM月dd日");
	    public static SimpleDateFormat sdf4 = new SimpleDateFormat("MM-dd");
	    public static SimpleDateFormat sdf_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    public static SimpleDateFormat sdf_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
	    public static SimpleDateFormat sdf_yyyy_M_d = new SimpleDateFormat("yyyy-M-d");
	    public static SimpleDateFormat sdf_y_M_d = new SimpleDateFormat("yyyy年MM月dd日");
	    public static SimpleDateFormat sdf_yyyy_MM = new SimpleDateFormat("yyyy-MM");
	    public static SimpleDateFormat sdf_y_M = new SimpleDateFormat("yyyy年MM月");
	    /**
	     * Hour:minute part appended after the today or yesterday word by isToday and isYesterday.
	     */
	    public static SimpleDateFormat todayDateFormat = new SimpleDateFormat("HH:mm");
	    /**
	     * One day in milliseconds is 86,400,000, and two days is 172,800,000. Both fit in an int,
	     * whose maximum is 2,147,483,647.
	     */
	    private static int oneDatesTimes = 1000 * 60*60*24;
	    private static int twoDatesTimes = oneDatesTimes*2;
	    /**
	     * timeString is epoch milliseconds as text; the literal "null" gets a placeholder label.
	     * The elapsed time is truncated to whole hours and bucketed: under 1 hour keeps the
	     * default, then hours up to 23, days from 24 hours, weeks from 168 hours, months as
	     * 720-hour blocks and years as 8640-hour blocks. Example: 50 hours gives 50/24 = 2 days,
	     * and 200 hours gives 200/168 = 1 week. A future time gives a negative count that matches
	     * no bucket and keeps the default. Non-numeric text throws NumberFormatException.
	     */
	    public static String getDefaultTime(String timeString){
	    	String result = "刚刚";
	   	   if(timeString.equals("null")){
	   		   result = "无上传时间";
	   	   }else{
	   		   long currenttime = Calendar.getInstance().getTimeInMillis();
		   	   long oldtime = Long.parseLong(timeString);
		   	    long time = (currenttime-oldtime)/(3600*1000);	    
		   	    if(time>=1 && time<24){
		   	    	result = time+"小时前";
		   	    }else if(time>=24&&time<168){
		   	    	time = time/24;
		   	        result =time + "天前";	
		   	    }else if(time>=168&&time<720){
		   	    	time = time/168;
		   	        result =time + "周前";	
		   	    }else if(time>=720&&time<8640){
		   	    	time = time/720;
		   	        result =time + "月前";	
		   	    }else if(time>=8640){
		   	    	time = time/8640;
		   	         result = time+"年前";
		   	    }
	   	   }
			return result; 	
		}
	    /**
	     * Parses both strings as epoch milliseconds. It returns true only when time1 is strictly
	     * later, so equal times give false.
	     */
	    public static boolean compareCurrentTime(String time1,String time2){
		   	   boolean result = false;
		   	   long t1 = Long.parseLong(time1);
		   	   long t2 = Long.parseLong(time2);
		   	   if(t1>t2)
		   	       result = true;
				return result; 	
		}
	    //--------------------------------------------------------------------
	    //********************************************************************
	    
	    public static String getDefaultPlace(String value){
	    	// Maps null and "" to "" and returns everything else unchanged, including
	    	// whitespace-only text. getDefaultNull, getDefaultNumber and getDefault below behave
	    	// the same way.
	    	if(value==null||value.equals("")){
	    		return "";
	    	}
	    	return value;
	    }
	    
	    public static String getDefaultNull(String value){
	    	if(value==null||value.equals("")){
	    		return "";
	    	}
	    	return value;
	    }
	    public static String getDefaultNumber(String value){
	    	if(value==null||value.equals("")){
	    		return "";
	    	}
	    	return value;
	    }
	    public static String getDefault0(String value){
	    	// Also blanks the string "0", so a zero stored as text is shown as empty. Forms like
	    	// "00" or "0.0" pass through.
	    	if(value==null||value.equals("")||value.equals("0")){
	    		return "";
	    	}
	    	return value;
	    }
	    public static String getDefault(String value){
	    	String result="";
	    	if(value==null||value.equals("")){
	    		result="";
	    	}else{
	    		result=value;
	    	}
	    	return result;
	    }
	    
	    /**检查名字
	     * @param petName
	     * @return
	     */
	    public static boolean checkPetName(String petName){
	    	// Any non-null, non-empty string passes, including one made only of spaces.
	    	boolean result = false;
	    	if(petName!=null&&!petName.equals("")){
	    		result = true;
	    	}
			return result;   	
	    }
	    /**检测整形
	     * @param value
	     * @return
	     */
	    public static boolean checkInt(int value){
	    	boolean result = false;
	    	// Any non-zero value counts as valid, negative numbers included.
	    	if(value!=0){
	    		result = true;
	    	}
			return result;   	
	    }
	    //--------------------------------------------------------------------
	    //********************************************************************
	    
	    //--------------------------------------------------------------------
	    //********************************************************************

	    /**
	     * 旋转
	     * @param b旋转的Bitmap 
	     * @param degrees
	     * @return
	     */
	    public static Bitmap rotate(Bitmap b, int degrees) {  
	        // Rotates around the bitmap's centre, and createBitmap sizes the result to the rotated
	        // bounding box. For example, 90 degrees on 400x300 gives 300x400. A null bitmap or 0
	        // degrees is returned untouched.
	        if (degrees != 0 && b != null) {  
	            Matrix m = new Matrix();  
	            m.setRotate(degrees,  
	                    (float) b.getWidth() / 2, (float) b.getHeight() / 2);  
	            try {  
	                Bitmap b2 = Bitmap.createBitmap(  
	                        b, 0, 0, b.getWidth(), b.getHeight(), m, true); 
	                // When a new bitmap is produced, the input is recycled, so callers must use
	                // only the returned bitmap afterwards. When createBitmap hands back the same
	                // instance, nothing is recycled.
	                if (b != b2) {  
	                	b.recycle();  
	                    b = b2;  
	                }  
	            } catch (OutOfMemoryError ex) { 
	            	// Running out of memory leaves the input unrotated and not recycled, and it is
	            	// returned as it was.
	            	return b;
	            }  
	        }  
	        return b;  
	    }  
	    
	    public static boolean bitmapToFile(String path, Bitmap bit){
	    	boolean success = false;
	         OutputStream outputStream = null;  
	         try {  
	            // Opening the stream creates the file or truncates an existing one. If the path
	            // cannot be opened, for example because its directory is missing, the method
	            // returns false before anything is compressed.
	            outputStream = new FileOutputStream(path);  
	         } catch (FileNotFoundException e) {  
	            e.printStackTrace();  
	            return success;
	         }  
	         // success becomes true only after flush and close succeed.
	         bit.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);  
	         try {  
	            outputStream.flush();  
	            outputStream.close();  
	            success = true;
	         } catch (IOException e) {  
	            e.printStackTrace();  
	         }  
	         return success;
	    }
	    
	    /**
	     * Parses epoch milliseconds and keeps only the time of day in the default time zone. The
	     * calendar date is dropped, so times on different days can give the same text.
	     */
	    public static String dateToStr(String millisStr){
	        long oldtime = Long.parseLong(millisStr);
	        Date olDate = new Date(oldtime);
	        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
	    	return formatter.format(olDate);
	   
	    }
	    
	    /**
	     * The pattern is anchored at both ends, so find() succeeds only when the whole input
	     * equals that single literal and not when it merely contains it.
	     */
	    public static boolean checkPassWordIsSimple(String strFace) {  
	        String strPattern = "^888888$"; // 剔除888888的弱密码  
	        Pattern p = Pattern.compile(strPattern);  
	        Matcher matcher = p.matcher(strFace);  
	        return matcher.find();  
	    } 
	    
	    /**
	     * Returns a fresh, unconsumed Matcher so callers can loop over find(). It matches
	     * square-bracketed three-digit codes whose first digit is 0 or 1, such as "[012]" or
	     * "[199]".
	     */
	    public static Matcher matcherFace(String strFace) {  
	        String strPattern = "\\[[0-1][0-9][0-9]\\]"; // 满足表情格式的正则表达式  
	        Pattern p = Pattern.compile(strPattern);  
	        return p.matcher(strFace);  
	    }  
	    
	    /** 
	     * 获取字符串按gb2312编码的字节长度
	     * 
	     * @param text 
	     * @return 
	     */  
	    public static int getStringLen(String text) {  
	        // GB2312 uses one byte for ASCII and two for each supported Chinese character, so "ab"
	        // plus one Chinese character measures 4. If the charset is unavailable, the platform
	        // default encoding is measured instead.
	        byte[] bytes;  
	        try {  
	            bytes = text.getBytes("gb2312");  
	        } catch (UnsupportedEncodingException e) {  
	            bytes = text.getBytes();  
	            e.printStackTrace();  
	        }  
	        return bytes.length;  
	    }  
	    
	    /**
	     * Form-style encoding, so a space becomes '+'. An unknown codeName is logged and null is
	     * returned instead of text.
	     */
	    public static String urlEncode(String text, String codeName) {//编码
	        String s = null;  
	        try {  
	            s = URLEncoder.encode(text, codeName);  
	        } catch (UnsupportedEncodingException e) {  
	            e.printStackTrace();  
	        }  
	        return s;  
	    }  
	    
	    public static boolean checkEmail(String email){
	        boolean flag = false;  
	        String check = "^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$";
	        Pattern regex = Pattern.compile(check);  
	        Matcher matcher = regex.matcher(email);  
	        flag = matcher.matches();  
	        return flag;
	    }
	    
	    public static boolean checkPassword(String password) {  
	        boolean flag = false;  
	        // Length is checked first: fewer than six characters fails without running the regex.
	        // There is no upper limit, and a null password throws NullPointerException.
	        if (password.length() < 6) {  
	            flag = false;  
	        } else {  
	            // Every character must be a letter, digit, '_', '.' or '-'.
	            String check = "^([a-zA-Z0-9_\\.-])+";  
	            Pattern regex = Pattern.compile(check);  
	            Matcher matcher = regex.matcher(password);  
	            flag = matcher.matches();  
	      }  
	        return flag;  
	    }
	    
	    /** 
	     * 验证手机号码（11位数字） 
	     *  
	     * @param mobile 
	     * @return 验证成功返回true，验证失败返回false 
	     */  
	    public static boolean checkPhoneNum(String mobile) {  
	        // Exactly eleven ASCII digits with nothing else; a leading '+', spaces or hyphens make
	        // it fail.
	        String check = "^\\d{11}$";  
	        Pattern regex = Pattern.compile(check);  
	        Matcher matcher = regex.matcher(mobile);  
	  
	        return matcher.matches();  
	    } 
	    public static boolean checkPassword1(String password) {  
	        // Six to eighteen ASCII letters or digits, and nothing else, because matches() must
	        // consume the whole input.
	        String check = "[A-Za-z0-9]{6,18}";  
	        Pattern regex = Pattern.compile(check);  
	        Matcher matcher = regex.matcher(password);

	        return matcher.matches();  
	    } 
	    public static boolean checkName(String name) {  
	        // Two to eight characters, each a CJK ideograph in the U+4E00..U+9FA5 range or an
	        // ASCII letter. Digits, spaces and dots are rejected.
	        String check = "[\u4E00-\u9fa5a-zA-Z]{2,8}";  
	        Pattern regex = Pattern.compile(check);  
	        Matcher matcher = regex.matcher(name);  
	        return matcher.matches();  
	    } 
	    public static boolean checkTelNum(String telNum) {  
	        // Optional three- or four-digit area code with an optional hyphen, then seven or eight
	        // digits. Examples that pass are "12345678" and "010-12345678".
	        String check = "^(\\d{3,4}-?)?\\d{7,8}$";  
	        Pattern regex = Pattern.compile(check);  
	        Matcher matcher = regex.matcher(telNum);  
	  
	        return matcher.matches();  
	    } 
	    public static boolean checkIdNum1(String idnum) {
	    	// Fifteen characters: a non-zero digit, seven more digits, a two-digit month from 00
	    	// to 12, a two-digit day from 00 to 31, and three final digits.
	    	String format = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$";
	        Pattern p = Pattern.compile(format);
	        Matcher m = p.matcher(idnum);

	        return m.matches();
	    } 
	    public static boolean checkIdNum2(String idnum) {
	    	// Eighteen characters with a year whose first digit is 1-9; the final character is a
	    	// digit or X (either case).
	    	String format = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9Xx]$";
	        // The 18 characters break down as a six-digit prefix led by a non-zero digit, a
	        // four-digit year, a two-digit month 00..12, a two-digit day 00..31, three digits and
	        // the final check character.
	        Pattern p = Pattern.compile(format);
	        Matcher m = p.matcher(idnum);

	        return m.matches();
	    }

	    /**
	     * Produces 22 characters: a 17-digit yyyyMMddHHmmssSSS timestamp followed by five random
	     * digits. Math.random()*89999 lies in [0, 89999), so the suffix ranges from 10000 to 99998
	     * and always has five digits.
	     */
	    public static String getId() {
	        String idSuffix;
	        SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	        String strTime = sFormat.format(new Date());
	        int random = (int) (Math.random() * 89999d) + 10000;
	        idSuffix = String.valueOf(random);
	        return strTime + idSuffix;
	    }
	    
	    public  static String converToString(Date date)  
	    {  
	      // Date only, with the time of day discarded; a new formatter is built per call.
	      DateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
	      return df.format(date);  
	    }  
	    

	    public static String getTime() {
	        // Current time with seconds, as "yyyy-MM-dd HH:mm:ss".
	        return getTime("yyyy-MM-dd HH:mm:ss");
	    }

	    /**
	     * @param format yyyyMMddHHmmss="yyyy-MM-dd HH:mm:ss"
	     * @return
	     */
	    public static String getTime(String format) {
	        return getTime(format, new Date());
	    }

	    public static String getTime(String format, Date date) {
	        // A new formatter is built per call, so any pattern can be passed without touching the
	        // shared fields. An invalid pattern throws IllegalArgumentException.
	        SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
	        return sDateFormat.format(date);
	    }
	    /** 
	    *  
	    * @param strDate 
	    * @return 
	    */  
	    public static Date converToDate(String strDate) throws Exception  
	    {  
	      
	      DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	      
	      // Throws ParseException when the start of strDate does not fit the pattern; the
	      // exception reaches the caller through the throws clause.
	      return df.parse(strDate);  
	     
	      
	    }  
	    
	    /**
	     * Moves date by nMonth months, with the sign of type choosing the direction. Whole years
	     * are applied first (desDate), then the remaining months, and the loop adds more years
	     * while the result has not passed desDate. Example with type -1: nMonth 14 gives one year
	     * back and then two months back, already before desDate, so the loop does nothing. nMonth
	     * 12 leaves the result equal to desDate, so the loop moves one more year back.
	     */
	    public static Date getDateMonth(Date date,int nMonth,int type)
	    {
	  	  Calendar calendar= Calendar.getInstance();
		  calendar.setTime(date);
		  int nYear=nMonth/12;
		  int month= nMonth%12;
		  calendar.add(Calendar.YEAR, nYear*type);
		  Date desDate=calendar.getTime();
		  calendar.add(Calendar.MONTH, month*type);
		  if(type<0)
		  {
			  while(!calendar.getTime().before(desDate))
			  {
				  calendar.add(Calendar.YEAR, type);
			  }
		  }
		  else
		  {
			  while(!calendar.getTime().after(desDate))
			  {
				  calendar.add(Calendar.YEAR, type);
			  }
		  }
		 return calendar.getTime();
	    }
	    //判断是否为今天
	    public static String isToday(Date date)
	    {
	  	  // The deprecated setters clear hours, minutes and seconds to get the start of today in
	  	  // local time; the milliseconds of now are left as they are.
	  	  String strDate="";
	  	  Date dateTemp=new Date();
	  	  dateTemp.setHours(0);
	  	  dateTemp.setMinutes(0);
	  	  dateTemp.setSeconds(0);
	  	  // A date falls on today when it lies from today's start up to 24 hours later, both ends
	  	  // included. The result is the today word, a tab and HH:mm, or "" for any other date.
	  	  if(date.getTime() - dateTemp.getTime()<=oneDatesTimes&&date.getTime() - dateTemp.getTime()>=0)
	  	  {
	  		  strDate="今天"+"\t"+todayDateFormat.format(date);
	  	  }
	  	  return strDate;
	    }
	    public static String isYesterday(Date date)
	    {
	  	  String strDate="";
	  	  Date dateTemp=new Date();
	  	  // Steps back one calendar day, then clears the time fields. The accepted window spans 48
	  	  // hours from yesterday's start, so it also covers today. getIntelligentizeDate calls
	  	  // isToday first so that only yesterday's dates end up labelled here.
	  	  dateTemp.setDate(dateTemp.getDate()-1);
	  	  dateTemp.setHours(0);
	  	  dateTemp.setMinutes(0);
	  	  dateTemp.setSeconds(0);
	  	  if(date.getTime() - dateTemp.getTime()<=twoDatesTimes&&date.getTime() - dateTemp.getTime()>=0)
	  	  {
	  		  strDate="昨天"+"\t"+todayDateFormat.format(date);
	  	  }
	  	  return strDate;
	    }
	    /**
	     * Status-bar height in pixels, used by showImgBigSeeDlg2. That method resets it to 0, and
	     * its layout listener fills it in once.
	     */
	    static int state_height=0;
	    /**
	     * Each short wrapper below formats with one of the shared formatters; this one gives
	     * month-day and hour:minute without the year.
	     */
	    public static String otherDate(Date date)
	    {
	    	return sdf2.format(date);
	    }
	    public static String fourthDate(Date date)
	    {
	    	return sdf4.format(date);
	    } 
	    
	    public static String getCloseTime(Date date)
	    {
	    	return sdf3.format(date);
	    }
	    
	    public static String fifthDate(Date date)
	    {
	    	return sdf_yyyy_MM_dd.format(date);
	    }
	    
	    public static String sixthDate(Date date)
	    {
	    	return sdf_y_M_d.format(date);
	    }
	    
	    public static String seventhDate(Date date)
	    {
	    	return sdf_yyyy_MM.format(date);
	    }
	    
	    public static String eighthDate(Date date)
	    {
	    	return sdf_HH_mm.format(date);
	    }
	    
	    public static String ninthDate(Date date)
	    {
	    	return sdf_yyyy_M_d.format(date);
	    }
	    /**
	     * 比较两个时间差是否超过15天
	     * @param lastLoginTime
	     * @param nowLoginTime
	     * @param format
	     * @return
	     * @throws ParseException
	     */
	    public static boolean dateLastLogin(String lastLoginTime,String nowLoginTime,String format) throws ParseException {
	        // Parses both times with a fixed pattern; the format argument does not take part.
	        // Whole days are ds divided by 86,400,000, truncated. The result is true only for more
	        // than 15 whole days: 15 days and 23 hours gives day 15, so false, while 16 days gives
	        // true. A negative difference gives false.
	        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
	        long nd = 1000 * 24 * 60 * 60;
	        long nh = 1000 * 60 * 60;
	        long nm = 1000 * 60;
	        long ns = 1000;
	        
	        
	        long ds = sd.parse(nowLoginTime).getTime() - sd.parse(lastLoginTime).getTime();
	        
	        long day = ds / nd;
	        long hour = ds % nd / nh;
	        long minute = ds % nd % nh / nm;
	        long second = ds % nd % nh % nm / ns;
	        boolean isSurpass;
	        if(day!=0){
	        	if(day <= 15){
	        		isSurpass = false;
	        	}else{
	        		isSurpass = true;
	        	}
	        }else{
	        	isSurpass = false;
	        }
	        return isSurpass;
	    }
	    
	    public static String dateDiff(String startTime, String endTime,
	            String format) throws ParseException {
	            // 按照传入的格式生成一个simpledateformate对象
	    		
	            SimpleDateFormat sd = new SimpleDateFormat(format);
	            long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
	            long nh = 1000 * 60 * 60;// 一小时的毫秒数
	            long nm = 1000 * 60;// 一分钟的毫秒数
	            long ns = 1000;// 一秒钟的毫秒数
	            
	             // 获得两个时间的毫秒时间差异
	            long diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
	             // Worked example: a difference of 90,061,000 ms is 1 day, 1 hour, 1 minute and 1
	             // second, which gives "1天1小时1分钟".
	             long day = diff / nd;// 计算差多少天
	             
	             long hour = diff % nd / nh;// 计算差多少小时
	             
	             
	             
	             long min = diff % nd % nh / nm;// 计算差多少分钟
	             
	             
	             
	             long second = diff % nd % nh % nm / ns;// 计算差多少秒
	             
	             String msg  = "";
	             
	             // Zero parts are skipped and seconds are never appended, so a difference under
	             // one minute returns "".
	             if(day != 0){
	            	 msg += day+"天";
	             }
	             
	             if(hour != 0){
	            	 msg += hour + "小时";
	            	 
	             }
	             if(min != 0){
	            	 msg += min + "分钟";
	            	 
	             }
	             return msg;
	    }
	
	    public static Date getDate(String time) { 
	    	// Uses the shared sdf pattern; an unparseable string gives null.
	    	return getDate(sdf, time);
	    }
	    
	    public static Date getDateDis(String time) { 
	    	// Expects "yyyy-MM-dd HH:mm" text; an unparseable string gives null.
	    	return getDate(sdf_HH_mm, time);
	    }
	    
	    public static Date getDate(SimpleDateFormat sdf, String time) {
	        Date date = null;
	        try {
	        	// The parameter shadows the static sdf field. Any exception, including one from a
	        	// null time, is swallowed and null is returned.
	        	date = sdf.parse(time);
	        } catch (Exception e) {}
	        return date;
	    }
	    
	    /**
	     * 根据毫秒数获取时间
	     * @paran millisecond
	     * @return
	     */
	    public static String getDateByMillisecond(String millisecond){
	    	// Parses epoch milliseconds from text; non-numeric input throws NumberFormatException
	    	// to the caller.
	    	Long time = Long.valueOf(millisecond);
	    	Date date = new Date(time);
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	return sdf.format(date);
	    	
	    }
	
	    public static String getFormatTime(Long currentTimeMilli){
	        String s = "";
	        try {
	            // A null Long fails while unboxing inside the try, so it returns "" like any other
	            // failure.
	            s = getIntelligentizeDate(new Date(currentTimeMilli));
	        } catch (Exception e) {}
	        return s;
	    }

	    public static String getFormatTime(String time) {
	        String resutl = "";
	        if (!TextUtils.isEmpty(time)) {
	            try {
	                // Uses the shared sdf pattern; a parse failure is logged and "" is returned.
	                Date date = sdf.parse(time);//将时间字符串转换为Date
	                resutl = getIntelligentizeDate(date);
	            } catch (ParseException e) {
	            	HWLog.e("Util", "getFormatTime方法中-------->：e为：" + e);
	            }
	        }
	        return resutl;
	    }
	    
	    public static String getIntelligentizeDate(long time) {
	    	// A time of 0 means no time and yields "" instead of a label for the epoch.
	    	return time==0?"":getIntelligentizeDate(new Date(time));
	    }
	    
	    public static String getIntelligentizeDate(Date date) {
	        // Tries today, then yesterday, then the plain month-day format. The order matters
	        // because isYesterday's 48-hour window would also claim today's times.
	        String resutl = isToday(date);
	        if (TextUtils.isEmpty(resutl)) {
	            resutl = isYesterday(date);
	            if (TextUtils.isEmpty(resutl)) {
	                resutl = otherDate(date);
	                if (!TextUtils.isEmpty(resutl)) {
	                }
	            }
	        }
	        return resutl;
	    }
	    
	    public static String getMsgTime(String time){
	    	// TextUtils.isEmpty already covers null, so null and "" both return "" without
	    	// parsing.
	    	if((time!=null)&&(!TextUtils.isEmpty(time))){
	    		return getFormatTime(time);
	    	}else{
	    		return "";
	    	}
	    	
	    }
	    
	    
	    /** 
	     * 高亮方法
	     * @param string 
	     * @param v 
	     * @param end 
	     */  
	    public static void ChangColor(String string, TextView v, int end) { 
	    	// Greys characters from 0 up to, but not including, end. An end beyond the string
	    	// length makes setSpan throw IndexOutOfBoundsException.
	    	SpannableStringBuilder style = new SpannableStringBuilder(string);
	    	style.setSpan(new ForegroundColorSpan(Color.GRAY), 0, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	v.setText(style);
	    } 
	    
		//***********************************对话框*************************************
		//********************************************************************************
	    
	    /**
	     * 获取对话框
	     * @param con
	     * @param titleId
	     * @param msgId 
	     * @param okStr
	     * @param cancelStr
	     * @return
	     */
		public static MyDialog getDialog(Context con,int titleId,int msgId,String okStr,String cancelStr){
			// Resolves both string resources and delegates, so a missing id throws
			// Resources.NotFoundException here.
			String title = con.getResources().getString(titleId);
			String msg = con.getResources().getString(msgId);
			return getDialog(con, title, msg, okStr, cancelStr);
		}
		/**
		 * 获取对话框
		 * @param con
		 * @param title
		 * @param msg
		 * @param okStr
		 * @param cancelStr
		 * @return
		 */


		public static MyDialog getDialog(Context con,String title,String msg,String okStr,String cancelStr, int msgGravity){
			// All text dialog overloads end here; the shorter overloads pass Gravity.CENTER for
			// the message.
			return new MyDialog(con, title, msg, okStr, cancelStr, msgGravity);
		}

		public static MyDialog getDialog(Context con,String title,String msg,String okStr,String cancelStr){
			return getDialog(con, title, msg, okStr, cancelStr, Gravity.CENTER);
		}

		/**
		 * 获取对话框
		 * @param con
		 * @param okStr
		 * @return
		 */


		public static MyInputDialog getDialog(Context con,String okStr, int msgGravity){
			// Input dialog variant; the overload below passes Gravity.CENTER.
			return new MyInputDialog(con, okStr, msgGravity);
		}

		public static MyInputDialog getDialog(Context con,String okStr) {
			return getDialog(con, okStr, Gravity.CENTER);
		}
		/**
		 * 获取查看大图对话框
		 * @param mContext
		 * @return
		 */
		public static Dialog getImgBigSeeDlg(Context mContext){
			final Dialog imgBigDlg = new Dialog(mContext, R.style.MyDialog);
			//setContentView之后初始化
			imgBigDlg.setContentView(R.layout.item_preview_picture);
			
			// The window is sized to fill the screen after the content view is set. FILL_PARENT is
			// the older name for MATCH_PARENT.
			Window window = imgBigDlg.getWindow();//得到窗口    
			WindowManager.LayoutParams params = window.getAttributes();//得到窗口的参数
			params.width = WindowManager.LayoutParams.FILL_PARENT;  
			params.height = WindowManager.LayoutParams.FILL_PARENT;
			params.gravity = Gravity.CENTER;//设置重心    
			window.setAttributes(params);//设置参数
			window.setGravity(Gravity.CENTER);//设置位置
			
			final ImageView imageView = (ImageView) imgBigDlg.findViewById(R.id.ipp_iv_image);
			// Tapping the image closes the dialog, so no separate close button is needed.
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imgBigDlg.dismiss();
				}
			});
			//返回
			return imgBigDlg;
		}
		/**显示查看大图对话框
		 * @param imgBigDlg
		 * @param source 图片地址
		 * @param small 图片地址
		 */
		public static void showImgBigSeeDlg(final Dialog imgBigDlg,String source,String small){
			// Expects a dialog built by getImgBigSeeDlg, because it looks views up by that
			// layout's ids. The thumbnail is requested first and shown unscaled in the centre; the
			// full image then replaces it scaled to fit. Both arguments are relative paths
			// completed by getUrl.
			final ProgressBar progressBar=(ProgressBar) imgBigDlg.findViewById(R.id.ipp_pb_circle);
			final ImageView imageView = (ImageView) imgBigDlg.findViewById(R.id.ipp_iv_image);
			progressBar.setVisibility(View.VISIBLE);
			
			SyncImageLoader syncImageLoader = JobHuntingApp.getInstance().getSyncImageLoader();
			syncImageLoader.loadOriginalImage(Util.getUrl(small),
					new SyncImageLoader.OnloadImage() {
						@Override
						public void loadFinish(Bitmap bit) {
							// 获取到本地图片
							imageView
									.setScaleType(ScaleType.CENTER);
							imageView.setImageBitmap(bit);
						}

						@Override
						public void loadFail(boolean hasNet) {
						}
					});
			syncImageLoader.loadOriginalImage(Util.getUrl(source),
					new SyncImageLoader.OnloadImage() {
						@Override
						public void loadFinish(Bitmap b) {
							// The spinner is hidden only by the full image's callbacks, success or
							// failure; the thumbnail result leaves it running.
							progressBar.setVisibility(View.GONE);
							imageView.setScaleType(ScaleType.FIT_CENTER);
							imageView.setImageBitmap(b);
						}

						@Override
						public void loadFail(boolean hasNet) {
							progressBar.setVisibility(View.GONE);
							Toast.makeText(imgBigDlg.getContext(), "下载失败！", 1000).show();
						}
					});
			// A dialog that is already visible is dismissed and shown again, so repeated calls
			// reuse the same dialog.
			if(imgBigDlg!=null&&imgBigDlg.isShowing()){
				imgBigDlg.dismiss();
			}
			imgBigDlg.show();
		}
		
		/**
		 * Drag-and-zoom variant of showImgBigSeeDlg using the same layout. The display size is
		 * read up front, and the state_height reset makes the layout listener below measure the
		 * status bar again for this showing.
		 */
		public static void showImgBigSeeDlg2(final Activity acty,final Dialog imgBigDlg,String source,String small){
			WindowManager manager = acty.getWindowManager();
			final int window_width = manager.getDefaultDisplay().getWidth();
			final int window_height = manager.getDefaultDisplay().getHeight();
			state_height = 0;
			final ProgressBar progressBar=(ProgressBar) imgBigDlg.findViewById(R.id.ipp_pb_circle);
			final DragImageView dragImageView = (DragImageView) imgBigDlg.findViewById(R.id.ipp_div_dragImgView);
			imgBigDlg.findViewById(R.id.ipp_pb_circle).setVisibility(View.GONE);
			dragImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			
			SyncImageLoader syncImageLoader = JobHuntingApp.getInstance().getSyncImageLoader();
			syncImageLoader.loadOriginalImage(Util.getUrl(small),
					new SyncImageLoader.OnloadImage() {
						@Override
						public void loadFinish(Bitmap bit) {
							// 获取到本地图片
							dragImageView
									.setScaleType(ScaleType.CENTER);
							dragImageView.setImageBitmap(bit);
						}

						@Override
						public void loadFail(boolean hasNet) {
						}
					});
			syncImageLoader.loadOriginalImage(Util.getUrl(source),
					new SyncImageLoader.OnloadImage() {
						@Override
						public void loadFinish(Bitmap curBitmap) {
							progressBar.setVisibility(View.GONE);
									
							dragImageView.setScaleType(ScaleType.FIT_CENTER);
							dragImageView.setImageBitmap(curBitmap);
									
							// The loaded bitmap is first shown as is, then replaced by a copy
							// scaled to the display width. The drag view receives the activity and
							// a tap-to-close listener.
							Bitmap bmp = scaleBitmap(curBitmap, window_width, window_height);
									 
							dragImageView.setImageBitmap(bmp);
							dragImageView.setmActivity(acty);
							dragImageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									imgBigDlg.dismiss();
								}
							});
									
							ViewTreeObserver viewTreeObserver = dragImageView.getViewTreeObserver();
									
							// The listener stays registered and runs on every layout pass, but the
							// state_height guard limits the work to the first pass with a non-zero
							// status bar. The visible frame's top edge gives the status-bar
							// height, so the view gets the display height minus that as its usable
							// height.
							viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									if (state_height == 0) {
										Rect frame = new Rect();
										acty.getWindow()
												.getDecorView()
												.getWindowVisibleDisplayFrame(frame);
										// 状态栏的高度
										state_height = frame.top;
												
										dragImageView.setScreen_H(window_height - state_height);
										dragImageView.setScreen_W(window_width);
									}
								}
							});
						}

						@Override
						public void loadFail(boolean hasNet) {
							progressBar.setVisibility(View.GONE);
							Toast.makeText(imgBigDlg.getContext(), "下载失败！", 1000).show();
						}
					});
			if(imgBigDlg!=null&&imgBigDlg.isShowing()){
				imgBigDlg.dismiss();
			}
			imgBigDlg.show();
			
		}

		//按屏幕宽度缩放bitmap
		public static Bitmap scaleBitmap(Bitmap bitmap, int screenWidth,int screenHight) {
			// A null bitmap returns null before any sizes are read.
			if(bitmap == null) {
				return null;
			}

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			Log.e("jj", "图片宽度" + w + ",screenWidth=" + screenWidth);

			Matrix matrix = new Matrix();
			float scale = (float) screenWidth / w;
			float scaleY = (float) screenHight / h;
			// Scales uniformly by the width ratio alone, keeping the aspect ratio. Example: a
			// 540x960 image for a 1080-wide screen gets scale 2.0 and becomes 1080x1920, whatever
			// the screen height is.
			matrix.postScale(scale, scale);
			return Bitmap.createBitmap(
					bitmap,
					0,0,w,h,
					matrix,true

			);

		}
		//--------------------------------------------------------------------
		//********************************************************************

		/**
		 *获取绝对URL
		 * @param small,相对URL
		 * @return
		 */
		public static String getUrl(String small) {
			// Plain concatenation with no separator added, so small must already fit the base
			// URL's form.
			return Constant.downalImageUrl + small;
		}

		//--------------------------------------------------------------------
		//********************************************************************

		/**
		 * 把图片变成圆角
		 * 
		 * @param bitmap
		 *            需要修改的图片
		 * @return 圆角图片
		 */

		public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
			if (bitmap == null) {
				return null;
			}
			// Every input is first squeezed to 65x65 pixels without filtering, so the output is
			// always that size and non-square images are distorted.
			Bitmap bit = Bitmap.createScaledBitmap(bitmap, 65, 65, false);
			Bitmap output = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bit.getHeight(), bit.getWidth());
			final RectF rectF = new RectF(rect);
			// The radius comes from the shorter side: 65/2 is 32 in integer division, minus 2
			// gives 30. The corners therefore curve almost into a circle.
			final float roundPx = bit.getHeight() > bit.getWidth() ? bit.getWidth() / 2 - 2 : bit.getHeight() / 2 - 2;

			paint.setAntiAlias(true);
			// Starts from a fully transparent canvas, so pixels outside the rounded shape stay
			// transparent.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242); //得到和背景一样的AB初值
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// With SRC_IN, the bitmap is kept only where the rounded rectangle was painted, which
			// clips it to that shape.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bit, rect, rect, paint);
			return output;
		}

		public static boolean isInputShow(Context con){
			// The context must be an Activity. Only the window's declared soft-input mode is read,
			// and the result is true when no state or adjust flag is set (value 0).
			return  ((Activity)con).getWindow().getAttributes().softInputMode==0;
		}
		
		/**
		 * 关闭输入键盘
		 * @param mContext
		 */
		public static void closeInput(final Context con){
			InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The context must be an Activity with a focused view; its window token tells the
			// manager which window's keyboard to hide.
			imm.hideSoftInputFromWindow(((Activity)con).getCurrentFocus().getWindowToken(), 0);
		}
		/**
		 * 显示输入键盘
		 * @param mContext
		 */
		public static void showInput(final Context con,EditText contentET){
			InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 0 asks for the keyboard explicitly for contentET.
			imm.showSoftInput(contentET, 0);
		}
		/**
		 * 显示输入键盘
		 * @param mContext
		 */
		public static void showInput(final Context con){
			// Each call creates a Timer with its own thread. After 300 ms the keyboard is toggled:
			// shown if hidden, hidden if it was shown implicitly.
			Timer timer = new Timer();
			TimerTask task = new TimerTask(){
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,InputMethodManager.SHOW_IMPLICIT);
				}
			};
			timer.schedule(task,300);
		}
		public static void autoInput(final EditText edit,int delay){
			// Focus is taken right away on the caller's thread so that, when the delayed task runs
			// after delay ms, the edit text is the view the keyboard attaches to.
			edit.setFocusable(true);
			edit.setFocusableInTouchMode(true);
			edit.requestFocus();
			
			Timer timer = new Timer();
			TimerTask task = new TimerTask(){
				@Override
				public void run() {
					final EditText inputManager = edit;
					
				    InputMethodManager imm = (InputMethodManager)inputManager.getContext()
				        .getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.showSoftInput(inputManager, 0);
				    
				}
			};
			timer.schedule(task, delay);
		}
		
		/**获取系统唯一标示
		 * @param mContext
		 * @return
		 */
		public static String getClientUUID(Context mContext){
			String clientUUID;
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The device id from TelephonyManager can be null, for example on devices without
			// telephony. null becomes "", so callers always get a non-null string.
			clientUUID = tm.getDeviceId();
			if (clientUUID == null){ 
				clientUUID = "";
			}
			return clientUUID;
		}
		
		/**from SD load bitmap
		 * @param path
		 * @return
		 */
		public static Drawable getDrawableBySDPath(String path) {
			File file = new File(path);
			if (file.exists()) {
				Options opts = new Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				// Targets roughly 128*128 pixels. Example: 1024x768 gives a raw factor of 7, which
				// computeSampleSize rounds up to 8, for a 128x96 result.
				opts.inSampleSize = computeSampleSize(opts, -1, 128 * 128);
				opts.inJustDecodeBounds = false; 
				Bitmap bmp = null;
				try {
					bmp = BitmapFactory.decodeFile(path, opts);
					if (bmp != null) {
						SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bmp);
						return new BitmapDrawable(softBitmap.get());
					}
				} catch (OutOfMemoryError err) {
					err.printStackTrace();
				}
			}
			return null;
		}
		public static int computeSampleSize(Options options,
				int minSideLength, int maxNumOfPixels) {
			// Raw factors up to 8 are raised to the next power of two, and larger ones are rounded
			// up to a multiple of 8. Examples: 3 becomes 4, 7 becomes 8, 9 becomes 16 and 20
			// becomes 24.
			int initialSize = computeInitialSampleSize(options, minSideLength,
					maxNumOfPixels);

			int roundedSize;
			if (initialSize <= 8) {
				roundedSize = 1;
				while (roundedSize < initialSize) {
					roundedSize <<= 1;
				}
			} else {
				roundedSize = (initialSize + 7) / 8 * 8;
			}

			return roundedSize;
		}
		//--------------------------------------------------------------------
		//********************************************************************
		
		/**
		 * 获取经过file:/// 以及%20处理过的文件路径
		 * @param filePath
		 * @return
		 */
		public static String getAbsoluteImgPathByFilePath(String filePath){
			return "/"+filePath.replace("file:///", "").replace("%20", " ");
		}
		
		/**
		 * 获取经过content:/// 以及%20处理过的绝对文件路径
		 * @param filePath
		 * @return
		 */
		public static String getAbsoluteImgPathByContentPath(String filePath,Context context){
			Uri uri = Uri.parse(filePath);
			String returnpath = null;
			// Queries the content uri and reads the MediaStore DATA column of the first row. A
			// null cursor leaves the result null.
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		    if(cursor != null) {
		        cursor.moveToFirst();
		        returnpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		        cursor.close();
		    }
			return returnpath;
		}
		
		//--------------------------------------------------------------------
		//********************************************************************
		
		/**
		 * 获取版本名称
		 * @param context
		 * @return
		 */
		public static String getVersionName(Context context){
			String versionName = null;
			try {
				// Version name from the package manifest; null if the package lookup fails.
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionName;
		}
		
		/**
		 * 获取版本号
		 * @param context
		 * @return
		 */
		public static int getVersionCode(Context context){
			int versionCode = 0;
			try {
				// Version code from the manifest; 0 if the package lookup fails.
				versionCode = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionCode;
		}
		
		
		/**
		 * 如果此文件父目录不存在，则创建；如果此文件不存在，则创建该文件
		 * @param f
		 * @throws Exception
		 */
		static public void createNewFile(File f) throws Exception {
			// Missing parent directories are created first, because createNewFile fails when they
			// are absent. An existing file is left untouched.
			if (!f.getParentFile().exists()) {
				f.getParentFile().mkdirs(); // 创建目录
			}
			if (!f.exists()) {
				f.createNewFile(); // 创建文件
			}
		}

			
		private static final double RAD = Math.PI / 180.0;
		
		/**
		 * Degrees to radians, e.g. 180 becomes Math.PI.
		 */
		private static double rad(double d) {
			return d * Math.PI / 180.0;
		}

		/**
		 * 计算两经纬度之间的距离，单位km
		 */
		public static double getDistatce(double latitude1, double latitude2,
				double longitude1, double longitude2) {
			// Haversine great-circle distance on a sphere with a 6371 km mean radius. The
			// parameters take both latitudes before both longitudes. Example: points one degree of
			// latitude apart on the same meridian give about 111.19 km.
			double R = 6371.0;
			double dLat = (latitude2 - latitude1) * Math.PI / 180.0;
			double dLon = (longitude2 - longitude1) * Math.PI / 180.0;
			double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.PI * latitude1 / 180.0)
					* Math.cos(Math.PI * latitude2 / 180.0) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
			return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * R;
		}

		//两个星座分割日
		private static final int[] constellationEdgeDay = {21,21,22,22,23,24,24,24,23,22,21,20};
		
		/**
		 * Twelve sign names in display order.
		 */
		public static final String[] constellationArr = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", 
    		"天秤座", "天蝎座", "射手座", "魔羯座", "水瓶座", "双鱼座" };
		/**
		 * Same names behind a leading not-chosen entry, so index 0 means no choice and each sign
		 * sits one index higher than in constellationArr.
		 */
		public static final String[] constellationArrUser = {"未选","白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", 
    		"天秤座", "天蝎座", "射手座", "魔羯座", "水瓶座", "双鱼座" };

		public static String getPlace(String provinceId, String cityId) {
			String provinceName = "";
			String cityName = "";
			AreaDBManage areaDBManage = JobHuntingApp.getInstance().getAreaDBManage();

			//省或者市id不为0的情况
			if(!TextUtils.isEmpty(provinceId) && !"0".equals(provinceId)){
				//通过省id获得省的名字
				ProvinceItem provinceItem = areaDBManage.getProvince(provinceId);
				if(provinceItem!=null){
					provinceName = provinceItem.getProvince();
				}
			}
				
			if(!TextUtils.isEmpty(cityId) && !"0".equals(cityId)){
				AreaItem areaItem = areaDBManage.getCity(cityId);
				if(areaItem!=null){
					cityName = areaItem.getName();
				}
			}
			
			// The names are joined with a single space even when one or both are empty: only a
			// province gives "Name ", and neither gives " ".
			return provinceName+" "+cityName;
		}
		
		/**颜色变换****************************************************************************************************************************
		 * @param message
		 * @return
		 */
		public static CharSequence getColorStr(String message) {
			// Uses the default highlight colour without dyeing, so text without '*' comes back
			// unstyled.
			return getColorStr(message, Color.parseColor("#ea6e2e"),false);
		}
		/**颜色变换****************************************************************************************************************************
		 * @param message
		 * @return
		 */
		public static CharSequence getColorStr(String message,boolean isDye) {
			// Default highlight colour; isDye decides whether text without '*' is coloured whole.
			return getColorStr(message, Color.parseColor("#ea6e2e"),isDye);
		}
		
		/**
		 * 颜色变换****************************************************************************************************************************
		 * @param message
		 * @param color
		 * @return
		 */
		@SuppressWarnings("static-access")
		public static CharSequence getColorStr(String message, int color,boolean isDye) {
			// A null message returns null. Without '*' and without isDye, the original string is
			// returned as is.
			if(message == null){
				return null;
			}
			CharSequence styledText = message;
			// The part between the first and the last '*' is coloured and every '*' is removed.
			// For "a*bc*d", start=1 and end=4; after removal the text is "abcd" and the span
			// covers 1..3, which is "bc". With isDye and no '*', start=0 and end=length, so the
			// span covers the whole string; a single '*' gives an empty span.
			int start = message.indexOf("*");
			int end = message.lastIndexOf("*");
			if(start==-1&&isDye){
				start = 0;
			}
			if(end==-1&&isDye){
				end = message.length();
			}
			if (start != -1 && end != -1) {
				// end in the text without '*': what comes before the last '*', less its '*'
				end = message.substring(0, end).replace("*", "").length();
				message = message.replaceAll("\\*", "");
				SpannableString spa = new SpannableString(message);
				// EXCLUSIVE_INCLUSIVE makes text inserted later at the span's end take the colour,
				// while text inserted at its start does not.
				spa.setSpan(new ForegroundColorSpan(color), start, end,
						spa.SPAN_EXCLUSIVE_INCLUSIVE);
				styledText = spa;
			}
			return styledText;
		}
		/**
		 * 删除线 message
		 * @param message
		 * @return
		 */
		public static CharSequence getStrikethroughStr(String message){
			// With isDye true, text without '*' is struck through entirely.
			return getStrikethroughStr(message,true);
		}
		
		/**
		 * 删除线****************************************************************************************************************************
		 * @param message
		 * @param isDye
		 * @return
		 */
		public static CharSequence getStrikethroughStr(String message,boolean isDye) {
			if(message == null){
				return null;
			}
			CharSequence styledText = message;
			
			int start = message.indexOf("*");
			int end = message.lastIndexOf("*");
			if(start==-1&&isDye){
				start = 0;
			}
			if(end==-1&&isDye){
				end = message.length();
			}
			
			if (start != -1 && end != -1) {
				// Same '*' handling as getColorStr: the span's end is the count of non-'*'
				// characters before the last '*'.
				end = message.substring(0, end).replace("*", "").length();
				message = message.replaceAll("\\*", "");
				SpannableString spa = new SpannableString(message);
				// EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the
				// strikethrough.
				spa.setSpan(new StrikethroughSpan(), start, end,
						spa.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledText = spa;
			}
			return styledText;
		}
		
		/**获取删除按钮
		 * @param ctx
		 * @return
		 */
		public static TextView getDeleteTV(Context ctx){
			// Horizontal padding comes from a dimension resource. The view starts GONE, so callers
			// must make it visible. Its text size of 15 is in scaled pixels.
			int padding = (int) ctx.getResources().getDimension(R.dimen.msg_delete_padding);
			TextView deleteTV = new TextView(ctx);
			deleteTV = new TextView(ctx);
			deleteTV.setVisibility(View.GONE);
			deleteTV.setText("删除");
			deleteTV.setTextColor(Color.WHITE);
			deleteTV.setTextSize(15);
			deleteTV.setBackgroundResource(R.drawable.pub_btn_right);
			deleteTV.setPadding(padding, 0, padding, 0);
			deleteTV.setGravity(Gravity.CENTER);
			return deleteTV;
		}
		
		/**获取删除按钮布局
		 * @param ctx
		 * @return
		 */
		private static RelativeLayout.LayoutParams rl;
		/**
		 * A single LayoutParams instance is created on first use and then shared by every caller,
		 * so changing it affects every view that uses it. It right-aligns the view and centres it
		 * vertically.
		 */
		public static RelativeLayout.LayoutParams getDeleteRL(){
			if(rl==null){
				rl = new RelativeLayout.LayoutParams(
			            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);// 列表项的大小
				rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			return rl;
			
		}
		
		
		public static float dip2px(Context context, float dipValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			// The added 0.5 rounds the value when the caller casts it to int. Example: density 1.5
			// and 15 dp give 22.5 + 0.5 = 23.
			return dipValue * scale + 0.5f;
		}

		public static float px2dip(Context context, float pxValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Same rounding offset in reverse. Example: density 2.0 and 45 px give 22.5 + 0.5 = 23
			// after an int cast.
			return pxValue / scale + 0.5f;
		}
		
		/**
		 * 获取时间
		 * @param time
		 * @return
		 */
		public static Date getDate2(String time){
			Date date;
			// Empty or null input, and text neither pattern can parse, both give the current time.
			if(TextUtils.isEmpty(time)){
				date = new Date();
			}else{
				try {
					// parse reads from the start and ignores trailing text, so a "yyyy-MM-dd
					// HH:mm" string already succeeds here with its time of day dropped. The second
					// pattern is reached only when the date prefix fails.
					date = sdf_yyyy_MM_dd.parse(time);
			    } catch (ParseException e) {
			    	try {
			    		date = Util.sdf_HH_mm.parse(time);
					} catch (ParseException e1) {
						date =  new Date();
					}
		        }
			}
			return date;
		}
		

		public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {  
	        if (bmp == null) {
	            return null;
	        }
	        ByteArrayOutputStream output = new ByteArrayOutputStream();  
	        // PNG is lossless, so the quality argument has no effect.
	        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
	        // Compression must finish before recycling, because a recycled bitmap can no longer be
	        // read.
	        if (needRecycle) {  
	            bmp.recycle();  
	        }
	          
	        byte[] result = output.toByteArray();  
	        try {
	            output.close();  
	        } catch (Exception e) {  
	            e.printStackTrace();
	        }
	          
	        return result;  
	    }
		
		/**
		 * 将url参数转换成map
		 * @param param aa=11&bb=22&cc=33
		 * @return
		 */
		public static Map getParamsMap(String queryString) {
			// Everything up to the first '?' is dropped, then the text is split on '&' and each
			// pair on '='. Values are URL-decoded as UTF-8 and keys are left as they are. Example:
			// "x?aa=11&bb=&cc" gives aa=11, bb="" and cc="". A repeated key keeps its last value,
			// and "k=a=b" keeps only "a".
			Map paramsMap = new HashMap();
			if (queryString != null && queryString.length() > 0) {
				String s =  queryString.substring(queryString.indexOf("?")+1);
				int ampersandIndex, lastAmpersandIndex = 0;
				String subStr, param, value;
				String[] paramPair;
				do {
					// indexOf returns -1 when no '&' is left, and the +1 turns that into 0, which
					// both selects the final segment and ends the loop.
					ampersandIndex = s.indexOf('&', lastAmpersandIndex) + 1;
					if (ampersandIndex > 0) {
						subStr = s.substring(lastAmpersandIndex, ampersandIndex - 1);
						lastAmpersandIndex = ampersandIndex;
					} else {
						subStr = s.substring(lastAmpersandIndex);
					}
					paramPair = subStr.split("=");
					param = paramPair[0];
					if (paramPair.length == 1) {
						value = "";
					} else {
						value = paramPair[1];
					}
					try {  
						value = URLDecoder.decode(value, "UTF-8"); // 将获取的URL编码转义成汉字
					}catch (UnsupportedEncodingException e) {  
					}
					paramsMap.put(param, value);
				} while (ampersandIndex > 0);
			}
			return paramsMap;
		}
		
		/** 
		* 取urlPath最后一个"/"之后的部分
		* @param urlPath
		* @return 
		*/ 
		public static String getFileNameFromUrlPath(String urlPath) {
			// Backslashes are normalised to '/'. Because split drops trailing empty strings,
			// "a/b/" gives "b". Query text is kept, so "x/y.jpg?v=1" gives "y.jpg?v=1".
			String[] temp = urlPath.trim().replace("\\", "/").split("/"); 
		  
		  
		 return temp[temp.length-1]; 
		}
		
		private static int widthPixels = 0;
		/**
		 * 获取屏幕宽度
		 * @param ctx 传入Activity
		 * @return 
		 */
		public static int getScreenWidth(Context ctx) {
			// The width is measured only on the first call, which must pass an Activity; later
			// calls return the cached pixels and ignore ctx.
			if (widthPixels == 0) {
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
				widthPixels = dm.widthPixels;
			}
			return widthPixels;
		}
		/**
		 * 社会福利匹配
		 * @param socialWelfareStr
		 * @return	"0"到"4"的标识
		 */
		public static String getSocialFlag(String socialWelfareStr) {
			// Codes "1" to "5" map to "0" to "4", and "6" shares "1" with "2". Any other value,
			// including null, gives "0".
			String flag = "0";
			if ("1".equals(socialWelfareStr)) {
				flag = "0";
			} else if ("2".equals(socialWelfareStr)) {
				flag = "1";
			} else if ("3".equals(socialWelfareStr)) {
				flag = "2";
			} else if ("4".equals(socialWelfareStr)) {
				flag = "3";
			} else if ("5".equals(socialWelfareStr)) {
				flag = "4";
			} else if ("6".equals(socialWelfareStr)) {
				flag = "1";
			}
			return flag;
		}
		
		/**
		 * 非社会福利匹配
		 * @param otherWelfareStr
		 * @return	"0"到"4"的标识
		 */
		public static String getOtherFlag(String otherWelfareStr) {
			String flag = "0";
			// Codes are grouped onto five flags; unlisted values, including null, give "0".
			if ("1".equals(otherWelfareStr) || "6".equals(otherWelfareStr) || "13".equals(otherWelfareStr)) {
				flag = "0";
			} else if ("2".equals(otherWelfareStr) || "3".equals(otherWelfareStr)) {
				flag = "1";
			} else if ("4".equals(otherWelfareStr) || "5".equals(otherWelfareStr) || "10".equals(otherWelfareStr)) {
				flag = "2";
			} else if ("7".equals(otherWelfareStr) || "8".equals(otherWelfareStr) || "9".equals(otherWelfareStr)) {
				flag = "3";
			} else if ("11".equals(otherWelfareStr) || "12".equals(otherWelfareStr)) {
				flag = "4";
			}
			return flag;
		}
		
		/**
		 * 社会福利
		 * @param welfareStr
		 * @return
		 */
		public static String getSocialName(String welfareStr) {
			int index = Integer.parseInt(welfareStr);

			// The code is 1-based here, so "1" reads array element 0. Non-numeric text throws
			// NumberFormatException, and an out-of-range code throws
			// ArrayIndexOutOfBoundsException.
			return JobHuntingApp.getInstance().getResources().getStringArray(R.array.select_welfare)[index-1];
		}
		/**
		 * 非社会福利
		 * @param welfareStr
		 * @return
		 */
		public static String getOtherName(String welfareStr) {
			int index = Integer.parseInt(welfareStr);
			// Unlike getSocialName, the code is used directly as a 0-based index into the array.
			return JobHuntingApp.getInstance().getResources().getStringArray(R.array.select_otherWelfare)[index];
		}
		/**
		 * 
		 * @param telephone
		 * @return
		 * 
		 */
		public static Intent clickCallPhone(String telephone) {
			Intent intentCall = new Intent();
			// ACTION_CALL places the call without showing the dialer, so starting this intent
			// needs the CALL_PHONE permission; the caller starts it.
			intentCall.setAction(Intent.ACTION_CALL);
			intentCall.setData(Uri.parse("tel:" + telephone));
			return intentCall;
		}
		
		public static File saveFile(Bitmap bm, String savePicPath, String fileName)
				throws IOException {
			// savePicPath must already exist, and an existing file of that name is overwritten.
			// JPEG quality is 80.
			File myCaptureFile = new File(savePicPath, fileName);
			BufferedOutputStream bos = null;
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// 把绘图对象压缩后保存为文件
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

			bos.flush();
			bos.close();
			return myCaptureFile;
		}
		
		public static Intent startPhotoZoom(Uri uri) {
			System.out.println("进入startPhotoZoom(uti)方法uri为：------------------->>>"+uri);
			// Same crop request as cropImageUri, fixed to a square 300x300 output returned in the
			// result extras; the caller starts the intent for a result.
			Intent intent = new Intent("com.android.camera.action.CROP", null);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 300);
			intent.putExtra("aspectY", 300);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);

			intent.putExtra("return-data", true);
			return intent;
		}
		/** 
		 * 获取图片名,格式：IMG_yyyyMMdd_hhmmss加随机数.jpg 
		 * 
		 * @return Photo name 
		 */  
		@SuppressLint("SimpleDateFormat")  
		public static String getPicName() {  
		         // The quoted 'IMG' is a literal in the pattern, and hh is the 12-hour clock. A
		         // random number from 0 to 99 follows, then ".jpg". No folder is created for the
		         // name.
		         return getFolderName("'IMG'_yyyyMMdd_hhmmss", false) + (int) (Math.random() * 100) + ".jpg";  
		 }
		
		/**
		 * Base directory under which getFolderName can create the dated folder.
		 */
		private static String saveBase = "/sdcard/header/";

		/**
		 * get folder name by date
		 * @param timeFormat  yyyyMMdd=yyyy-MM-dd,yyyyMMddhhmmss=yyyy-MM-dd--HH-mm-ss
		 * @return
		 */
		@SuppressLint("SimpleDateFormat") 
		public static String getFolderName(String timeFormat) {
			// Same as below, creating the folder when it is missing.
			return getFolderName(timeFormat, true);
		}
		/**
		 * get folder name by date
		 * @param timeFormat  yyyyMMdd=yyyy-MM-dd,yyyyMMddhhmmss=yyyy-MM-dd--HH-mm-ss
		 * @param creatFoler 是否创建文件夹
		 * @return
		 */
		@SuppressLint("SimpleDateFormat") 
		public static String getFolderName(String timeFormat,boolean creatFoler) {  
		         // Only the formatted name is returned, not the full path. The folder under
		         // saveBase is created only when creatFoler is true and it does not exist yet.
		         Date date = new Date(System.currentTimeMillis());    
		         SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat); 
		         String folerName = dateFormat.format(date);  
		         //存储头像  
				 File folder = new File(saveBase,folerName); 
				 if (!folder.exists()&&creatFoler) {  
					 folder.mkdirs();  
				 }  
		         return folerName;
		 }
		
		public static boolean hasSDCard() {
			// Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
			String status = Environment.getExternalStorageState();
			if (!status.equals(android.os.Environment.MEDIA_MOUNTED)) {
				return false;
			}
			return true;
		}
		
	    /*****************************************客户,沟通,Center点提醒设置**************************************************************************************************************************************************************/
		public static boolean isTipVoiceOpen(){

			// The flag is stored per user under a key made of "tip_voice" and the user id, and
			// defaults to true when never set. A current user item must exist.
			UserItem userItem = JobHuntingApp.getInstance().getUserItem();
			
			return ConfigSPF.getInstance().getConfigSPF("settings").getBoolean("tip_voice"+userItem.getId(), true);
		}
		
		public static boolean isTipVibrateOpen(){
			
			// Same scheme as isTipVoiceOpen with the "tip_vibrate" prefix, also defaulting to
			// true.
			UserItem userItem = JobHuntingApp.getInstance().getUserItem();
			
			return ConfigSPF.getInstance().getConfigSPF("settings").getBoolean("tip_vibrate"+userItem.getId(), true);
		}
	}
