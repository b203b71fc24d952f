package com.meltaro.xmpp;

/**
 * 即时通讯的状态标记和服务器设置
 */
public class IMData {

	/** XMPP 服务器地址、端口和服务名 */
	public static String host = "server.example";
	/**
	 * 5222 is the standard XMPP client port. These settings are read only when
	 * XmppConnectionManager creates a connection.
	 */
	public static int port = 5222;
	public static String serviceName = "server.example";

	/** 接收投诉咨询消息的客服账号 */
	public static String consultAccount = "service";

	/** 是否第一次登录 */
	public static boolean isFirstLogin = true;

	/** 程序是否退到后台 */
	public static boolean isHide = false;

	/** 是否刚刚在本机登录（此时收到的 conflict 是本机自己造成的） */
	public static boolean isJustNowLogin = false;

	/** 当前聊天对方的 id */
	public static String oppositeId = "";
}
