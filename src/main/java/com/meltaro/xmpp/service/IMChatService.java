/*
 * Turns incoming chat-type XMPP messages into stored complaint-consultation records and user
 * alerts. onCreate adds pListener to the connection from XmppConnectionManager with a chat filter,
 * and onDestroy removes it. For each message with a usable body, the listener saves a
 * ComplainConsultItem and raises a notification and vibration when the settings allow. It then
 * caches a chat_feedback CacheMsgItem for the message center and sends two broadcasts.
 */
package com.meltaro.xmpp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.message.ChatComplainConsultActy;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.item.CacheMsgItem;
import com.meltaro.jobhunting.item.ComplainConsultItem;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.xmpp.manager.XmppConnectionManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class IMChatService extends Service {
	protected static final String TAG = "IMChatService";
	
	private NotificationManager notificationManager;
	private Vibrator vibrator;
	private Context mContext;
	
	@Override
	public void onCreate() {
		mContext = this;
		super.onCreate();
		
		initChatManager();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Registration happens only in onCreate, so repeated startService calls add no further
		// listeners.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	@Override
	public void onDestroy() {
		// Removes the listener added in initChatManager, so a destroyed service stops receiving
		// packets.
		XmppConnectionManager.getInstance().getConnection().removePacketListener(pListener);
		super.onDestroy();
	}
	
	private void initChatManager(){
		notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
		// The listener is registered once per onCreate and removed again in onDestroy.
		conn.addPacketListener(pListener, new MessageTypeFilter(Message.Type.chat));
	}
	
	/**
	 * Created with the instance, before onCreate runs, so it is non-null when registered; the same
	 * object has to be passed to removePacketListener in onDestroy.
	 */
	PacketListener pListener = new PacketListener() {
		public void processPacket(Packet p) {
			// The chat MessageTypeFilter admits only Message packets, so the cast holds.
			Message m = (Message) p;
			HWLog.i(TAG, "获取的聊天消息------------------>" + m);
			ComplainConsultItem complainConsultItem = new ComplainConsultItem();
			// A missing body or the literal text "null" is skipped entirely: nothing is stored,
			// notified or broadcast.
			if (m!=null && m.getBody() != null && !m.getBody().equals("null")) {
				complainConsultItem.setMessage(m.getBody());
				// The time is taken on receipt, not from the packet.
				complainConsultItem.setMsgTime(Util.getTime()); // 接收消息的时间
				complainConsultItem.setMsgType("1"); // 消息类型
				complainConsultItem.insert(); // 将消息存到数据库中
				
				// notify_status defaults to true when never written, so alerts stay on until the
				// user turns them off.
				boolean isAutoNotify = ConfigSPF.getInstance().getConfigSPF(
						"account").getBoolean(
						"notify_status", true);
				//发送通知，震动
				if (isAutoNotify) {
					sendNotification(mContext, complainConsultItem); // 发送通知
					// The vibrator is fetched once per service instance and vibrates for every
					// message.
					if (Util.isTipVibrateOpen()) {
						if (vibrator == null) vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(200);
					}
				}
				
				// Carries this message's text and receipt time as the message center's preview.
				CacheMsgItem cacheMsgItem = new CacheMsgItem("chat_feedback");
				cacheMsgItem.setType("chat_feedback");//id存消息类型（用于主页的“消息中心”的数据的传递）
				cacheMsgItem.setSortTop("40");//消息优先级
				cacheMsgItem.setImg(String.valueOf(R.drawable.icon_message_complain));
				cacheMsgItem.setTitle("投诉咨询");
				cacheMsgItem.setContent(complainConsultItem.getMessage());
				cacheMsgItem.setCreateTime(complainConsultItem.getMsgTime());
				cacheMsgItem.insert();
				
				// The first broadcast signals a new complaint-consultation message; the second
				// carries a fixed marker extra under action_im_msg_num.
				Intent it = new Intent("action_im_complain_consult");
				IMChatService.this.mContext.sendBroadcast(it);
				//广播未读消息数
				Intent intentBroadCast = new Intent();
				intentBroadCast.setAction("action_im_msg_num");
				intentBroadCast.putExtra("action_im_msg_num_intent", "action_im_msg_num_intent");
				sendBroadcast(intentBroadCast);
			}
		}
	};

	// 设置通知
	private void sendNotification(Context context, ComplainConsultItem item) {
		// The item travels as an extra so the activity opens on this message. The PendingIntent
		// request code below is the current time truncated to int, so successive notifications
		// usually get distinct PendingIntents, and FLAG_UPDATE_CURRENT does not rewrite an earlier
		// one's extras.
		Intent intent = new Intent(context, ChatComplainConsultActy.class);
		intent.putExtra("item", item); // 传递数据
		String ticker = item.getMessage();// 搞头部数据
		// 激活intent，这里它将启动 ChatComplainConsultActy
		PendingIntent pendIntent = PendingIntent.getActivity(context,
				(int) System.currentTimeMillis(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 创建一个信息量通知,也就是通知栏里的内容
		Notification notification = new Notification();
		notification.icon = R.drawable.tubiao;
		notification.tickerText = ticker;
		notification.when = System.currentTimeMillis(); // 通知时间显示文字
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后可在通知栏里自动消失
		notification.setLatestEventInfo(context, "投诉咨询", ticker, pendIntent);
		if (Util.isTipVoiceOpen()) {
			// The sound is addressed by package name and the raw resource id.
			notification.sound = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.msg);
		}
		// A fixed id of 1 replaces any earlier notification, including one posted with the same id
		// by IMSystemMsgService.
		JobHuntingApp.getInstance().getNotificationManager().notify(1, notification); // 显示一条通知
	}
}
