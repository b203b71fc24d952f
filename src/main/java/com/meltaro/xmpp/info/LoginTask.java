package com.meltaro.xmpp.info;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.xmpp.manager.XmppConnectionManager;
import com.meltaro.xmpp.service.ForcedLogOffService;
import com.meltaro.xmpp.service.IMChatService;
import com.meltaro.xmpp.service.IMSystemMsgService;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 用保存的账号密码在后台登录 XMPP，成功后启动聊天、系统消息和强制下线三个服务
 */
public class LoginTask {

	private static final String TAG = "LoginTask";

	private Context context;

	public LoginTask(Context context) {
		// The background thread holds only the application context, not an activity.
		this.context = context.getApplicationContext();
	}

	public void execute() {
		SharedPreferences myAccount = ConfigSPF.getInstance().getConfigSPF("account");
		// Missing credentials become empty strings. The login then fails and is only logged.
		final String userName = myAccount.getString("userName", "");
		final String password = myAccount.getString("password", "");
		// Network calls are not allowed on the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
					// 连接上登录的是另一个账号时（换号登录）丢掉它，按新账号重新连
					if (conn.isAuthenticated() && !userName.equals(StringUtils.parseName(conn.getUser()))) {
						XmppConnectionManager.getInstance().disconnect();
						conn = XmppConnectionManager.getInstance().getConnection();
					}
					if (!conn.isConnected()) {
						conn.connect();
					}
					if (!conn.isAuthenticated()) {
						conn.login(userName, password, "android");
					}
					// The services start only after the connection is logged in. Any exception
					// skips all three.
					context.startService(new Intent(context, IMChatService.class));
					context.startService(new Intent(context, IMSystemMsgService.class));
					context.startService(new Intent(context, ForcedLogOffService.class));
				} catch (Exception e) {
					HWLog.e(TAG, "XMPP登录失败：" + e);
				}
			}
		}.start();
	}
}
