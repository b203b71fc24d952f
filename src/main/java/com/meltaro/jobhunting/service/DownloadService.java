/*
 * Downloads an APK over HTTP in the background, shows its progress in an ongoing notification, and
 * opens the package installer when it finishes. A bound client reaches the service through
 * DownloadBinder and calls downNewFile. That method posts the first notification and hands the
 * transfer to a pool thread in downFile. The worker thread never touches the notification itself;
 * it posts messages to mHandler, which updates the RemoteViews, shows toasts and clears state on
 * the main thread. The download map, keyed by notification id, holds the last reported percent and
 * also marks a transfer as running, so its entry must be removed when a transfer ends.
 */
package com.meltaro.jobhunting.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.utils.HWLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;

public class DownloadService extends Service {
	public Context mContext;
    /**
     * One fixed id serves as the notification id, the PendingIntent request code and the download
     * map key, so downNewFile lets only one download run at a time.
     */
    private final int NOTIFICATIONID = 0x400;
    /**
     * Set by the worker thread in downFile and read again by installApk, so it stays null until a
     * download has found mounted external storage.
     */
    private String mSavePath;
    private NotificationManager nm;
    private Notification notification;
    /**
     * The copy loop keeps reading, and the completion message is sent, only while this is true.
     */
    private boolean update = true;
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Maps a notification id to the last percent posted; the presence of a key means a download is
     * under way.
     */
    public Map<Integer, Integer> download = new HashMap<Integer, Integer>();//下载的进度条


    /**
     * Returned from onBind so a bound client can reach this instance and call downNewFile
     * directly.
     */
    public class DownloadBinder extends Binder {
        public Service getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HWLog.e("DownloadService", "DownloadService--------->创建了");
		/*1.初始化控件nm*/
        nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HWLog.e("DownloadService", "onStartCommand--------->");
        // If the process is killed while started, the system restarts the service and redelivers
        // the last Intent; nothing is downloaded here, since downloads start only through
        // downNewFile.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        HWLog.e("DownloadService", "onDestroy--------->");
        super.onDestroy();
    }

    /**
     * Starts a download unless one is already tracked under NOTIFICATIONID; a second call while
     * that entry exists is ignored without any message. name is used only in user-visible texts.
     */
    public void downNewFile(String url, String name) {
        if (!download.containsKey(NOTIFICATIONID)) {
            notification = new Notification();
            notification.icon = android.R.drawable.stat_sys_download;
            notification.tickerText = name + "开始下载";
            notification.when = System.currentTimeMillis();
            notification.defaults = Notification.DEFAULT_LIGHTS;
            // Ongoing and not clearable, so the user cannot swipe it away during the transfer; the
            // handler cancels it on completion or failure.
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            PendingIntent contentIntent = PendingIntent.getService(mContext, NOTIFICATIONID, new Intent(mContext, DownloadService.class), 0);

            notification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_download);
            // Seeds the progress at 0 before the thread starts, because downFile compares against
            // this entry with download.get and unboxes it.
            download.put(NOTIFICATIONID, 0);
            notification.contentIntent = contentIntent;
            nm.notify(NOTIFICATIONID, notification);//这是第一次通知，这时当没有下载的时候就提供一个提醒
            downFile(url, NOTIFICATIONID, name);
        }
    }
    /*这个就是开启一个线程池来进行下载操作*/

    private void downFile(final String fileUrl, final int notificationId, final String name) {
        // All network and file I/O runs on the pool thread, and results come back only as mHandler
        // messages.
        executorService.execute(new Runnable() {
            public void run() {
        /*1.当手机上面有SD存储卡的时候*/
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				/*得到SD存储卡所在的文件路径*/
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
				/*在得到的路径下添加*/
                    mSavePath = sdpath + "download";//这只save存储路径的上级目录
                } else {
                    /*没有SD卡：安装程序读不到本应用私有目录里的apk，提示后不下载*/
                    Message message = mHandler.obtainMessage(4, name + "下载失败：未装载SD卡");
                    // arg1 carries the notification id so the handler can remove the map entry and
                    // cancel the notification.
                    message.arg1 = notificationId;
                    mHandler.sendMessage(message);
                    return;
                }
                try {
                    URL url = new URL(fileUrl);//fileUrl是请求的连接
				/*得到连接*/
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				/*连接网络*/
                    conn.connect();
				/*得到文件总长度*/
                    int length = conn.getContentLength();
				/*得到输入流数据*/
                    InputStream is = conn.getInputStream();
				/*下载文件的路径*/
                    File file = new File(mSavePath);
				/*如果没有这个文件则新建一个*/
                    if (!file.exists()) {
                        // mkdir creates only this last directory level under the storage root.
                        file.mkdir();
                    }
				/*初始化文件*/
                    File apkFile = new File(mSavePath, BaseInfo.newVersionID + ".apk");
                    // Uses the same name, built from BaseInfo.newVersionID, that installApk looks
                    // for; an existing file with that name is overwritten.
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    do {
					/*得到数据*/
                        int numread = is.read(buf);
                        // count is the running byte total, and percent is taken against the
                        // Content-Length read before the loop.
                        count += numread;
     				/*计算下载百分比*/
                        int percent = (int) (((double) count / length) * 100);
     				/*更新进度条*/
                        if ((percent - download.get(notificationId)) >= 1) {
                            // Posts only when the percent has risen by at least one point since
                            // the last post. For example, with a 204800-byte file a count of 2048
                            // gives 1, so the first message goes out after two full buffers.
                            download.put(notificationId, percent);
                            // The percent travels as obj, but the handler reads the value from the
                            // download map instead.
                            Message message1 = mHandler.obtainMessage(3, percent);
                            Bundle bundle = new Bundle();
                            bundle.putString("name", name);
                            message1.setData(bundle);
                            message1.arg1 = notificationId;
                            mHandler.sendMessage(message1);
                        }
     					/*读到流末尾*/
                        if (numread <= -1) {
     					/*下载完毕*/
                            break;
                        }
     				/*写入文件*/
                        fos.write(buf, 0, numread);
                    } while (update);
                    // Flushing before close puts every written byte into the file before
                    // installApk opens it.
                    fos.flush();
                    fos.close();
                    is.close();
                    // The completion message, what 2, is what triggers the installer, so nothing
                    // is installed unless update is still true here.
                    if (update) {
                        Message message = mHandler.obtainMessage(2,"示例应用");
                        message.arg1 = notificationId;
                        Bundle bundle = new Bundle();
                        bundle.putString("name", name);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                } catch (ClientProtocolException e) {
                    // Each failure path posts what 4, which shows the text as a toast and drops
                    // the map entry, so a later downNewFile call can start again.
                    Message message = mHandler.obtainMessage(4, name + "下载失败：网络异常！");
                    message.arg1 = notificationId;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
			/*发起一个消息异常*/
                    Message message = mHandler.obtainMessage(4, name + "下载失败：文件传输异常");
                    message.arg1 = notificationId;
                    mHandler.sendMessage(message);
                }
            }
        });
    }
    /*初始化消息回调*/
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that built the service, which is the main thread, so
        // the Toast and notification calls here are allowed.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
       /*判断消息是否存在*/
            if (msg != null) {
                switch (msg.what) {

                    // Shows the text and drops the map entry but leaves the notification in place.
                    case 0:
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        download.remove(msg.arg1);
                        break;
                    case 2:
                        // Sets the finished text, then removes the map entry, cancels the
                        // notification right away and launches the installer.
                        PendingIntent contentIntent_100 = PendingIntent.getService(DownloadService.this, msg.arg1, new Intent(DownloadService.this, DownloadService.class), 0);
                        notification.setLatestEventInfo(DownloadService.this, msg.getData().getString("name") + "下载完成", 100 + "%", contentIntent_100);
                        nm.notify(msg.arg1, notification);
                        download.remove(msg.arg1);
                        nm.cancel(msg.arg1);
                        installApk();
                        break;
                    case 3://更新进度条
                        PendingIntent pendingIntent = PendingIntent.getService(DownloadService.this, msg.arg1, new Intent(DownloadService.this, DownloadService.class), 0);
                        notification.contentView.setTextViewText(R.id.nd_tv_name, msg.getData().getString("name") + "正在下载");
                        // Reads the percent from the map, so this needs the entry to still exist
                        // when the message arrives.
                        notification.contentView.setTextViewText(R.id.nd_tv_rate, download.get(msg.arg1) + "%");
                        notification.contentView.setProgressBar(R.id.nd_progress_rate, 100, download.get(msg.arg1), false);
                        nm.notify(msg.arg1, notification);
                        break;
                    case 4:
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        download.remove(msg.arg1);
                        nm.cancel(msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        }

    };

    @Deprecated
    private void install(File file, Context context) {
        Intent ni = new Intent(Intent.ACTION_VIEW);
        ni.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ni.setAction(Intent.ACTION_VIEW);
        //类型为apk
        Uri uri = Uri.fromFile(file);
        ni.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(ni);

    }

    //安装应用程序
    private void installApk() {
    /*1.当在SD卡上面存在这个版本的应用的时候*/
        File apkfile = new File(mSavePath, BaseInfo.newVersionID + ".apk");
    /*判断是否存在*/
        if (!apkfile.exists()) {
            // Nothing happens when no file exists at the path downFile wrote to.
            return;
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_VIEW);
            // Builds the file URI by hand from the path; FLAG_ACTIVITY_NEW_TASK is added because
            // the activity is started from a service context.
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }
}
