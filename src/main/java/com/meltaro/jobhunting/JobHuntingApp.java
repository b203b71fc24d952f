/*
 * Acts as the process-wide Application: onCreate stores the static instance that getInstance hands
 * out, and the class keeps a static registry of activities so exitApp can finish them all
 * together. Database managers, the image loader and the notification manager are each created on
 * first request and then reused, so the arguments of the first call decide what every later call
 * gets. The logged-in user is read lazily from the "baseData" preferences, where it is stored as
 * JSON under "member". The per-user data database is named from that user, so getUserItem must
 * succeed before getDataDBManage() can return a manager.
 */
package com.meltaro.jobhunting;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;

import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.db.DataCacheDBManage;
import com.meltaro.jobhunting.db.DataDBManage;
import com.meltaro.jobhunting.db.FileDBManage;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.MemoryCache;
import com.meltaro.jobhunting.utils.SyncImageLoader;

import greendroid.app.GDApplication;

import java.util.ArrayList;
import java.util.List;

public class JobHuntingApp extends GDApplication {

	private String TAG = "HaFaApp";
	/** APP申明的所有Activity ,APP退出时销毁所有Activity*/
	private static List<Activity> activityList = new ArrayList<Activity>();
	/** Application的实例 */
	private static JobHuntingApp mInstance;
	/**本地SQLite数据库Manage*/
	private DataDBManage dbManage;
	/**缓存本地SQLite数据库Manage*/
	private DataCacheDBManage dataCacheDBManage;

	/**省市区Manage*/
	private AreaDBManage areaDBManage;
	private NotificationManager mNotificationManager;
	/**文件数据库*/
	private FileDBManage fileDBManage;
	/**用户登录信息*/
	private UserItem userItem;

	private SyncImageLoader syncImageLoader;
	
	/**对应当前用户的数据Db名*/
	private String curDbName = null;
	
	/** Application实例获取 */
	public static JobHuntingApp getInstance() {
		return mInstance;
	}

	@Override
	public Class<?> getHomeActivityClass() {
		return null;
	}

	/**
	 * 构造的Intent未被使用，始终返回null
	 */
	@Override
	public Intent getMainApplicationIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://github.com/sybevo/GreenDroid"));
		return null;
	}

	/**   
	 * 添加Activity到容器中   
	 */   
	public static void addActivity(Activity ac){
	 activityList.add(ac);   
	}
	/**
	 * List.remove matches by equals, so passing the Activity itself as the Context removes its
	 * entry.
	 */
	public static void removeActivity(Context activitiy){
		activityList.remove(activitiy);   
	}
	/**   
	 * 遍历所有Activity并finish    
	 */ 
	public static void exitAllActivity(Context ctx){
	 System.out.println("NetNoticeApplication中：共有： " + activityList.size() + " 个Activity被结束掉--------");
	 if(activityList.size()>0){
		for(Activity ac:activityList){
			if(ac!=null){
			 ac.finish();
			}
		}
	  // The list is cleared only after the loop ends, so it is not changed while it is being
	  // iterated.
	  activityList.clear();
	 }
	}  
	
	public void exitApp(Context ctx){
		exitApp(ctx,true,true,true);
	}
	
	/***
	 * 退出应用   
	 */
	public void exitApp(Context ctx,boolean closeService,boolean coloseDb,boolean killProcess){
		if(mNotificationManager!=null){
			mNotificationManager.cancelAll();//取消所有notification
		}
		// The AreaDB is closed only when closeService and killProcess are both true.
		if(coloseDb || (closeService && killProcess) ){
			if(closeService && killProcess){
				if(areaDBManage!=null){
					areaDBManage.closeDB();//关闭AreaDB
				}
			}
		}
		
		// clearRAMBitmap casts ctx to Activity, so exitApp needs an Activity context; any other
		// Context throws ClassCastException here.
		clearRAMBitmap(ctx,true);// 清理内存中所有的Bitmap,并且finish当前ctx所在的Activity
		JobHuntingApp.exitAllActivity(ctx);//结束所有的Activity
		HWLog.i("", "DialogUtil中：共有： " + activityList.size() + " 个Activity被结束掉--------");
		if(killProcess){
			ActivityManager am = 
				   (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);   
			    int pid = android.os.Process.myPid();
			    String pn = getPackageName();
		        am.killBackgroundProcesses(pn);
		}
	}
	
	
	/**
	 * 清理内存中所有的Bitmap,并且finish当前ctx所在的Activity
	 */
	public void clearRAMBitmap(Context ctx,boolean finishSelf){
		MemoryCache.getInstance().clearCache();//清理内存中所有的Bitmap
		if(finishSelf){
			((Activity)ctx).finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("NetNoticeApplication中onConfigurationChanged----------！！！：");
	}

	@Override
	public void onCreate() {
		// The instance is assigned before super.onCreate, so any getInstance call made during the
		// parent's setup already sees it.
		mInstance = this;
		super.onCreate();
			System.out.println("NetNoticeApplication中onCreate----------！！！：");


	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		System.out.println("NetNoticeApplication整个应用销毁了----------！！！：");
	}
	public SyncImageLoader getSyncImageLoader(){
		if(syncImageLoader==null){
			syncImageLoader = SyncImageLoader.getInstance(this);
		}
		return syncImageLoader;
	}
	public DataCacheDBManage getCacheDataDBManage(){
		return getDataCacheDBManage("db_myjob_cache.db");
	}
	/**
	 * dbName is used only when the manager is first created; later calls return that same manager
	 * whatever name they pass.
	 */
	public DataCacheDBManage getDataCacheDBManage(String dbName){
		if(dataCacheDBManage==null){
			curDbName = dbName;
			dataCacheDBManage = new DataCacheDBManage(this,dbName);
		}
		return dataCacheDBManage;
	}
	public AreaDBManage getAreaDBManage(){
		if(areaDBManage==null)
			areaDBManage = new AreaDBManage(this);
		return areaDBManage;
	}
	public DataDBManage getDataDBManage(){
		// The file name comes from the user id, for example id 42 gives "db_42.db". With no user,
		// null is returned.
		UserItem userItem = getUserItem();
		if(userItem!=null){
			return getDataDBManage("db_"+userItem.getId()+".db");
		}
		return null;
	}
	
	/**
	 * Because dbManage is cached, switching users needs closeDataDBManage first; otherwise the
	 * previous user's manager comes back.
	 */
	public DataDBManage getDataDBManage(String dbName){
		if(dbManage==null){
			this.curDbName = dbName;
			dbManage = new DataDBManage(this,dbName);
		}
		return dbManage;
	}
	public void closeDataDBManage(){
		if(dbManage!=null){
			dbManage.close();
			// Clearing the field lets the next getDataDBManage call build a new manager.
			dbManage=null;
		}
	}
	
	public FileDBManage getFileDBManage(){
		if(fileDBManage==null)
			fileDBManage = new FileDBManage(this);
		return fileDBManage;
	}
	
	public NotificationManager getNotificationManager(){
		if(mNotificationManager==null){
			mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}
	
	/***
	 * 获取公共配置信息的SharedPreferences对象
	 */
	public SharedPreferences getConfigSpfByName(String spfName){
		return ConfigSPF.getInstance().getConfigSPF(spfName);
	}
	
	/*用户登录信息*/
	public UserItem getUserItem(){
		try{
			// The result is cached only when it is non-null, so a failed or empty read is tried
			// again on the next call. A parse exception is logged and the current field value is
			// returned.
			if(userItem==null){
				SharedPreferences baseDataSpf = JobHuntingApp.getInstance().getConfigSpfByName("baseData");
				userItem = BaseInfo.gson.fromJson(baseDataSpf.getString("member", ""),UserItem.class);
			}
		}catch(Exception e){
			HWLog.e(TAG, "getMemberItem方法中-------->：e为：" + e);
		}
		return userItem;
	}
	
	public void setUserItem(UserItem userItem) {
		SharedPreferences baseDataSpf = JobHuntingApp.getInstance().getConfigSpfByName("baseData");
		// commit writes synchronously before the field is updated, so the stored JSON and the
		// cached user match once this returns.
		baseDataSpf.edit().putString("member", BaseInfo.gson.toJson(userItem)).commit();
		this.userItem = userItem;
	}
	public String getCurDbName() {
		return curDbName;
	}
	public void setCurDbName(String curDbName) {
		this.curDbName = curDbName;
	}
}
