package com.meltaro.xmpp.info;

import com.meltaro.xmpp.IMData;
import com.meltaro.xmpp.manager.XmppConnectionManager;

import org.jivesoftware.smack.packet.Message;

/**
 * 发送投诉咨询消息给客服账号
 */
public class SendConsultMessageInfo {

	public static void sendMessage(String content) {
		// The address is consultAccount@serviceName.
		Message message = new Message(IMData.consultAccount + "@" + IMData.serviceName, Message.Type.chat);
		message.setBody(content);
		// Uses the shared connection as is, without connecting or logging in, so LoginTask must
		// have logged in first.
		XmppConnectionManager.getInstance().getConnection().sendPacket(message);
	}
}
