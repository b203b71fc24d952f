package com.meltaro.xmpp.manager;

import com.meltaro.xmpp.IMData;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 全应用共用的一个 XMPP 连接
 */
public class XmppConnectionManager {

	private static XmppConnectionManager instance;

	private XMPPConnection connection;

	public static synchronized XmppConnectionManager getInstance() {
		if (instance == null) {
			instance = new XmppConnectionManager();
		}
		return instance;
	}

	/** 取得连接，没有时按 IMData 的设置新建（尚未连接） */
	public synchronized XMPPConnection getConnection() {
		// IMData is read only here. Changed settings take effect after disconnect().
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(IMData.host, IMData.port,
					IMData.serviceName);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setReconnectionAllowed(true);
			connection = new XMPPConnection(config);
		}
		return connection;
	}

	/** 断开并丢弃连接，下次 getConnection 新建 */
	public synchronized void disconnect() {
		if (connection != null) {
			if (connection.isConnected()) {
				connection.disconnect();
			}
			// Dropping the reference makes the next getConnection build a new connection.
			// LoginTask relies on this when the account changes.
			connection = null;
		}
	}
}
