/*
 * Watches the shared XMPP connection for closures caused by errors and drives reconnection. Every
 * onStart checks for an active network on a worker thread. With a network, it moves its single
 * ConnectionListener onto the connection the manager currently returns; without one, it only
 * clears LogoActy.isOrNotLogin. A "conflict" error broadcasts a forced-logout intent and
 * disconnects unless IMData.isJustNowLogin was set, while a timeout error clears the login flag
 * and starts reconnectWhenNetworkUp polling. reConnect, ReconnectTask and the polling threads all
 * write the static con field, which onDestroy uses to take the listener off again.
 */
package com.meltaro.xmpp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.xmpp.IMData;
import com.meltaro.xmpp.manager.XmppConnectionManager;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.OfflineMessageManager;

public class ForcedLogOffService extends Service {
	protected static final String TAG = "ForcedLogOffService";
	private Context mContext;
	
	/**
	 * Milliseconds, used twice: as the Timer delay before a ReconnectTask retry and as the sleep
	 * between network polls in reconnectWhenNetworkUp.
	 */
	private int retryDelay = 2000;
	/**
	 * Static, so it outlives one service instance. The onStart worker, reconnectWhenNetworkUp and
	 * ReconnectTask all reassign it from XmppConnectionManager, and onDestroy removes the listener
	 * from whatever connection it holds last.
	 */
	public static  XMPPConnection con = null;
	
	/**
	 * Holds only the Timer of the most recent failed reConnect; onDestroy cancels it so no retry
	 * runs after the service is gone.
	 */
	private Timer reconnectTimer;
	private ConnectionListener listener;//本服务加在连接上的监听，再次启动或销毁时移除
	private ChatManager cm;
	private OfflineMessageManager offlineManager;
	
	// 确保ReconnectionManager类已加载
	static {
		try {
			// Loading the class by name runs its static initializer; a failure is only printed, so
			// the service itself still loads.
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate() {
		mContext = ForcedLogOffService.this;
		
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The default implementation calls onStart, so each startService call runs the network
		// check and the listener swap again.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// con is null when no onStart worker ever found a network, and in that case no listener
		// was added.
		if (con != null) con.removeConnectionListener(listener);
		if (reconnectTimer != null) reconnectTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Network check and listener registration run off the main thread. Each onStart replaces
		// the listener this service added before, so only one stays on the connection.
		new Thread(new Runnable() {
			public void run() {
				ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null  &&  info.isAvailable()) {
					// Removal comes before con is reassigned, so the old listener leaves the
					// connection it was added to rather than the new one.
					if (con != null) con.removeConnectionListener(listener);
					con = XmppConnectionManager.getInstance().getConnection();
					con.addConnectionListener(listener = new ConnectionListener() {
						
						public void connectionClosedOnError(Exception e) {
							// Routes by the exception's message text: "conflict" means the account
							// logged in elsewhere, and "Connection timed out" means the network
							// dropped; any other error is ignored.
							if (e.getMessage().contains("conflict")) {
								//用户在其他地方登录
								if (IMData.isJustNowLogin == false) {
									Intent it = new Intent("action_im_focse_logout_message");
									mContext.sendBroadcast(it);
									XmppConnectionManager.getInstance().disconnect();
								} 
								IMData.isJustNowLogin = false;
							} else if (e.getMessage().contains("Connection timed out")) {
								//由于网络异常，用户已下线
								LogoActy.isOrNotLogin = false;//登录状态更改为false
								reconnectWhenNetworkUp();
							} 
						}
						
						public void reconnectingIn(int time) {
							// Reconnects right away on the callback thread instead of waiting out
							// the countdown, unless the connection is already up.
							if (! con.isConnected()) {
								reConnect(con);
							} else {
								CustomToast.showToast(mContext, "用户已上线!");
							}
						}
						
						public void reconnectionSuccessful() {
						}
						
						public void reconnectionFailed(Exception arg0) {
							// No retry is scheduled here; only the login flag changes.
							LogoActy.isOrNotLogin = false;//登录状态更改为false
						}
						
						public void connectionClosed() {
						}
					});
				} else {
					// With no network, no listener is registered on this start.
					LogoActy.isOrNotLogin = false;//登录状态更改为false
				}
			} 
		}).start();
			
				
	}
	
	/**
	 * Connects and, on success, announces available presence and marks the user logged in. An
	 * XMPPException schedules one more attempt (ReconnectTask) retryDelay ms later on reconnectTimer,
	 * replacing any attempt still pending there.
	 */
	public void reConnect(XMPPConnection con) {
		Presence presence = null;
		try {
			con.connect();
			// Presence and the login flag follow only a connect that reports connected; a connect
			// that returns unconnected without throwing schedules no retry.
			if (con.isConnected()) {
				presence = new Presence(Presence.Type.available);
				con.sendPacket(presence);
				LogoActy.isOrNotLogin = true;//重新连接成功，登录状态更改为true
				HWLog.i(TAG, "用户已上线");
			}
		} catch (XMPPException e) {
			Log.e("ERROR", "XMPP连接失败!", e);
			// Cancelling also ends the old Timer's thread, so repeated failures do not pile up
			// timer threads.
			if (reconnectTimer != null) reconnectTimer.cancel();
			reconnectTimer = new Timer();
			reconnectTimer.schedule(new ReconnectTask(), retryDelay);
		}
	}
	
	/**
	 * Writes isSuccess as is_online with commit, which stores synchronously, before broadcasting
	 * it as reconnect_state, so a receiver reading the preference sees the new value.
	 */
	private void sendIntentAndPreference(boolean isSuccess) {
		Intent intent = new Intent();
		SharedPreferences preference = getSharedPreferences("eim_login_set", MODE_PRIVATE);
		Editor editor = preference.edit(); //获取编辑器
		editor.putBoolean("is_online", isSuccess).commit(); //提交存储数据
		//把重连状态广播出去
		intent.setAction("action_reconnect_state");
		intent.putExtra("reconnect_state", isSuccess);
		sendBroadcast(intent);
	}
	
	/**
	 * Each call starts a new thread. Without a network it starts another after retryDelay ms,
	 * repeating until a network appears. Exceptions from reconnecting are swallowed.
	 */
	private void reconnectWhenNetworkUp() {
		new Thread(new Runnable() {
			public void run() {
				ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null  &&  info.isAvailable()) {	
					try {
						// Refreshes the shared con from the manager before connecting. Any
						// exception, including an unchecked one from reConnect, ends this attempt
						// with no further retry from here.
						con = XmppConnectionManager.getInstance().getConnection();
						reConnect(con);
					} catch (Exception e) {
					}
				} else {
					SystemClock.sleep(retryDelay);
					// Each poll runs on a new thread; with retryDelay at 2000, a 10-second outage
					// starts about five threads in turn before one finds a network.
					reconnectWhenNetworkUp();
				}
			}
		}).start();
	}
	
	/**
	 * Runs on reconnectTimer's thread. A retry chain continues only while the network is up and
	 * connect keeps throwing XMPPException; without a network it stops at the return below.
	 */
	class ReconnectTask extends TimerTask {

		@Override
		public void run() {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null  &&  info.isAvailable()) {	
				con = XmppConnectionManager.getInstance().getConnection();
				reConnect(con);
			} else {
				return;
			}
		}
		
	}
}
