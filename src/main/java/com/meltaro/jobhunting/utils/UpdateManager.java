/*
 * Checks a remote manifest for a newer APK, offers to download it, saves it under saveBase with a
 * progress dialog, then hands it to the system installer. checkUpdate starts a thread that reads
 * the manifest and posts a result code to mHandler, which shows either a download offer or a
 * no-update dialog. Accepting the offer opens the progress dialog and starts a second thread that
 * streams the file and posts progress, completion or failure to the same handler. The fields
 * progress, interceptFlag and saveFileName pass state between the worker threads and the handler.
 */
package com.meltaro.jobhunting.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.widget.MyDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {	
	/**
	 * Message codes that the worker threads send to mHandler; each one has a matching case in
	 * handleMessage.
	 */
	private static final int DOWN_UPDATE = 1; 
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;
	private static final int CHECK_HAS_NEWAPP = 4;
	private static final int CHECK_NO_NEWAPP = 5;
	private static final int WithOutSD = 7;
	
	//更新软件的路径
	private static String baseDownApkUrl = "http://updates.example/apps/"; 
	/**
	 * The same base URL is also put in front of the new APK name when CHECK_HAS_NEWAPP is handled.
	 */
	private static String updateUrl = baseDownApkUrl+"update_NetNotice.txt";
	//软件保存路径
	public static final String saveBase = "/sdcard/NetNotice/";
	/**
	 * The name searched for in the manifest; the text from this name onward is split on
	 * semicolons.
	 */
	public static final String versions = "NetNotice_v1.0.apk";
	/**
	 * Set when the user accepts the offer, and read again on DOWN_OVER so that the file just
	 * written is the one installed.
	 */
	private static String saveFileName = "";
	private static String apkUrl = "";
	
	public String msgUpdate = "     有最新的软件包，赶快下载吧！";
	public String msgDown = "     检测本机未安装此软件，是否下载安装？";
	
	private ProgressDialog checkDialog; //检查新软件对话框
	private Dialog noticeDialog; //提示有新软件对话框
	private Dialog downloadDialog; 
	private ProgressBar mProgress;

	private int progress = 0;
	/**
	 * Written on the UI thread by the cancel button and by DOWN_FAIL, and read by the download
	 * thread after each chunk; downloadApk clears it before each new download.
	 */
	private boolean interceptFlag = false;
	/**
	 * Stored before the check thread starts and read only when CHECK_NO_NEWAPP arrives.
	 */
	private boolean showNoUpdateDlg = false;
	private Context ctx;

	public UpdateManager(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Returns without showing anything when Util.hasNet reports no network.
	 */
	public void checkUpdate(boolean showNoUpdateDlg) {
		if(!Util.hasNet(ctx, false)) return;
		showCheckProgressDialog();
		this.showNoUpdateDlg = showNoUpdateDlg;
		new Thread(checkRunnable).start();
	}

	public void checkUpdate() {
		checkUpdate(false);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the dialogs and
	 * views here are touched only on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWN_UPDATE:
				// The download thread sets progress just before it sends DOWN_UPDATE, and this
				// case shows that value.
				mProgress.setProgress(progress);
				break;
			// 下载完成
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk(saveFileName);
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				interceptFlag = true;
				Toast.makeText(ctx, "更新失败！", 4000).show();
				break;
			// 检查版本是否有新版本
			case CHECK_HAS_NEWAPP:
				//检查结束，关闭检查对话框
				if(checkDialog!=null && checkDialog.isShowing()){
					checkDialog.dismiss();
				}
				//拼接apk下载路径
				apkUrl = baseDownApkUrl+msg.obj.toString();
				showNoticeDialog("软件版本更新", msgUpdate, (String) msg.obj, apkUrl);	
				break;
			case CHECK_NO_NEWAPP:
				if(checkDialog!=null && checkDialog.isShowing()){
					checkDialog.dismiss();
				}
				if(showNoUpdateDlg) showNoUpdateDialog();
				break;	
			case WithOutSD:
				downloadDialog.dismiss();
				Toast.makeText(ctx, "未装载SD卡", 4000).show();
				break;	
			default:
				break;
			}
		}
	};
	
	Runnable checkRunnable = new Runnable(){
		public void run(){
			String allAppName = null;
			//检查升级配置文件中 所有app名称的字符串
			try{
				URL url = new URL(updateUrl);  
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.connect();
				conn.getContentLength();   
				InputStream is = conn.getInputStream(); 	
				byte []c = new byte[500];
				int num;
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				while((num = is.read(c)) != -1){//读完整个清单
					all.write(c,0,num);
				}
				allAppName = all.toString();//得到所有app的字符串
				System.out.println("allAppName为："+allAppName);
			}
			catch(Exception e)  
			{  
				System.out.println("读文件失败");
			}
			//如果所获得的app名称字符串为null的话,则没有软件升级，消除检查软件信息框
			if(allAppName == null){
				mHandler.sendEmptyMessage(CHECK_NO_NEWAPP);
				return;
			}
			// For example, the manifest "NetNotice_v1.0.apk;NetNotice_v1.1.apk" gives mStr equal
			// to that text, and the last split entry, "NetNotice_v1.1.apk", is offered. A manifest
			// without the current name, or with no semicolon after it, means no update.
			int start = allAppName.indexOf(versions);
			if(start == -1){
				mHandler.sendEmptyMessage(CHECK_NO_NEWAPP);
				return;
			}
			//取当前版本名之后的内容，分号分隔的最后一项为新apk文件名
			String mStr = allAppName.substring(start);
			System.out.println("mStr为："+mStr);
			if(mStr.indexOf(";") == -1){
				mHandler.sendEmptyMessage(CHECK_NO_NEWAPP);
			}else {
				String []someAppName = new String[mStr.length()];
				someAppName = mStr.split(";");
				Message msg = Message.obtain();
				msg.what = CHECK_HAS_NEWAPP;
				msg.obj = someAppName[someAppName.length-1];
				mHandler.sendMessage(msg);
			}			
		}
	};
	
	private void showCheckProgressDialog() {
		checkDialog = new ProgressDialog(ctx);
		checkDialog.setTitle("正在检查.....");
		checkDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		checkDialog.setIndeterminate(false);
		checkDialog.show();
	}
	
	private void showNoUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("软件版本更新");
		builder.setMessage("当前为最新版本了,没有更新版本了！");
		builder.setPositiveButton("知道了", null);
		Dialog noUpdate = builder.create();
		noUpdate.show();
	}	
	
	/**
	 * 显示提示对话框
	 */
	public void showDialog(String title, String msg, String btn1) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(btn1, null);
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	/**
	 * 显示提示对话框
	 */
	public void showNoticeDialog(String title,final String msg,String saveName,String apkUrl){
		showNoticeDialog(title,msg,saveName,apkUrl,"下载更新","一会再说");
	}
	
	/**
	 * The ok handler must call showDownloadDialog before downloadApk, because the handler later
	 * uses mProgress and downloadDialog. The dialog is returned so the caller can keep a handle to
	 * it.
	 */
	public MyDialog showNoticeDialog(String title,final String msg,String saveName,String apkUrl,String positiveBtn,String negativeBtn) {
		final MyDialog customDialog = Util.getDialog(ctx, title, msg, positiveBtn, negativeBtn);

		// Final copies so that the anonymous listeners can capture the parameters.
		final String tmpSaveName = saveName,tmpApkUrl = apkUrl;
		customDialog.setOnClickListener(R.id.ok, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				customDialog.dismiss();
				
				showDownloadDialog();//显示下载进度条对话框
				saveFileName = saveBase+tmpSaveName;
				downloadApk(saveFileName,tmpApkUrl);	
			}
		});
		customDialog.setOnClickListener(R.id.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
		return customDialog;
	}
	
	/**
	 * 显示下载进度条对话框
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("正在下载...");
		View v = LayoutInflater.from(ctx).inflate(R.layout.progress_dialog, null);
		mProgress = (ProgressBar)v.findViewById(R.id.progress);
		builder.setView(v);
		// Cancelling sets interceptFlag. The download loop then ends after the chunk it is
		// writing, without sending DOWN_OVER, so nothing is installed.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
	}
	
	public boolean hasSDCard(){//判断sd卡是否装载
		// Returns true only when the state equals MEDIA_MOUNTED.
		String sdStatus = Environment.getExternalStorageState();   
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {		   
		    return false;
		}	
		return true;     
	}
	
	/**
	 * 下载apk文件
	 */
	private void downloadApk(String saveName,String apkUrl){	
		interceptFlag = false;//新的下载，清除上次取消或失败的标志
		if(hasSDCard()){//SD卡已装载
			File file = new File(saveBase);
			if(!file.exists()){
				// mkdir creates only the last directory level of saveBase.
				file.mkdir();
			}
			DownloadApkRunnable mdownApkRunnable = new DownloadApkRunnable(saveName,apkUrl);
			new Thread(mdownApkRunnable).start();
		}else{//没装载SD卡，则提示没有装载SD卡
			// Sent from the UI thread, so the handler dismisses the progress dialog that was just
			// opened and shows a toast.
			mHandler.sendEmptyMessage(WithOutSD);
		}
	}
	
	/**
	 * 线程：下载软件
	 */
	private class DownloadApkRunnable implements Runnable{
		private String savefilename;
		private String apkUrl;
		public DownloadApkRunnable(String savefilename,String apkUrl){
			this.savefilename = savefilename;
			this.apkUrl = apkUrl;
		}
		public void run(){
			try	{
				System.out.println("apkUrl为："+apkUrl);
				URL url = new URL(apkUrl); 				
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// Progress is count divided by length, times 100. For example, 512 KB received out
				// of 2048 KB gives 25.
				int length = conn.getContentLength();   
				InputStream is = conn.getInputStream();   
				File ApkFile = new File(savefilename);
				FileOutputStream fos = new FileOutputStream(ApkFile);  
				int count = 0;
				byte[] buf = new byte[1024];
				do{
					int numread = is.read(buf);
					count += numread;
					progress =(int)(((float)count / length) * 100);
					//更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at the end of the stream; DOWN_OVER is then posted and the
					// loop exits before anything more is written.
					if(numread <= 0){
						//下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf,0,numread);
				}while(!interceptFlag);//点击取消就停止下载.
					
				fos.close();
				is.close();
			}catch(Exception e){
				System.out.println("下载失败！！e为："+e);
				mHandler.sendEmptyMessage(DOWN_FAIL);
			}
		}
	}
	
	/**
	 * 安装apk
	 */
	private void installApk(String saveName){
		File apkfile = new File(saveName);
		if(apkfile.exists()){// install the APK file 
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
			System.out.println("-------------------->>"+Uri.parse("file://" + apkfile.toString()));
			System.out.println("++++++++++++++++>>"+apkfile.toString());
			ctx.startActivity(i);
		}
	}
}
