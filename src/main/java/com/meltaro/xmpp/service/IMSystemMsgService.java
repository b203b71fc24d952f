/*
 * Turns incoming normal-type XMPP messages into stored personal notices, message-center cache
 * entries and alerts. onCreate builds a SoundPool and adds pListener to the manager's connection;
 * onDestroy removes the listener. The listener parses each body as JSON into a
 * PersonalMessageItem, formats its time, stores it with the packet subject, and may notify and
 * vibrate. Subjects 601 to 604 each add one CacheMsgItem with their own type, priority, icon and
 * title. Every message with a body ends with the same two broadcasts, whatever its subject.
 */
package com.meltaro.xmpp.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.message.MsgCenterActy;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.item.CacheMsgItem;
import com.meltaro.jobhunting.item.PersonalMessageItem;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.xmpp.manager.XmppConnectionManager;

import java.util.HashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class IMSystemMsgService extends Service {
	protected static final String TAG = "IMSystemMsgService";
	
	private Vibrator vibrator;
	SoundPool sp;//声明一个SoundPool
	HashMap<Integer,Integer> hm;//声明一个HashMap来存放声音ID
	/**
	 * Stream id returned by the latest play call; SoundPool returns 0 when it could not start
	 * playback.
	 */
	int currStreamId;
	private Context mContext;
	
	@Override
	public void onCreate() {
		mContext = this;
		super.onCreate();
		initSystemMsgManager();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Listener registration happens only in onCreate, so repeated starts add nothing.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Removes the listener added in initSystemMsgManager, so a destroyed service stops
		// receiving packets.
		XmppConnectionManager.getInstance().getConnection().removePacketListener(pListener);
		super.onDestroy();
	}
	
	private void initSystemMsgManager() {
		initSoundPool();//初始化声音池
		XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
		// Only normal-type messages arrive here; chat-type ones go to IMChatService's listener.
		conn.addPacketListener(pListener, new MessageTypeFilter(Message.Type.normal));
	}
	
	PacketListener pListener = new PacketListener() {
		public void processPacket(Packet p) {
			Message m = (Message) p;
			
			// A message without a body carries no notice: nothing is stored or broadcast for it.
			if (m.getBody() == null) return;
			HWLog.i(TAG, "获取的系统消息------------------>" + m.getBody());

			String data = m.getBody();
			// The body has to be JSON matching PersonalMessageItem; its msgTime is handed to
			// Util.getDateByMillisecond below and then overwritten with the result.
			PersonalMessageItem item = BaseInfo.gson.fromJson(data, PersonalMessageItem.class);
			
			//时间戳转换
			String msgTime = "";
			// If conversion throws, msgTime stays "" and the item is still stored, cached and
			// announced with an empty time.
			try {
				msgTime = Util.getDateByMillisecond(item.getMsgTime());
			} catch (Exception e) {
				e.printStackTrace();
				HWLog.e(TAG, "时间转换异常----------------->" + e);
			}
			// The subject comes from the packet, not the JSON, and it also picks the cache
			// category below.
			item.setSubject(m.getSubject());
			item.setMsgTime(msgTime);
			item.insert(); // 将消息存到数据库中
			
			boolean isAutoNotify = ConfigSPF.getInstance().getConfigSPF("account").getBoolean("notify_status", true);
			//发送通知，震动
			if (isAutoNotify) { 
				sendNotification(mContext, item); // 发送通知
				// The vibrator is fetched once per service instance and vibrates for every message.
				if (Util.isTipVibrateOpen()) { 
					if (vibrator == null) vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(200);
				}
			}
			
			// Putting the constant first in equals keeps a null subject from throwing. Example:
			// subject "603" caches type sys_msg at priority "70", while subject "605" or null
			// stores and announces the item but caches nothing.
			String subject = m.getSubject();
			if ("601".equals(subject)) {
				//缓存招聘消息
				CacheMsgItem cacheMsgItem = new CacheMsgItem("recruit");
				cacheMsgItem.setType("recruit");//id存消息类型（用于主页的“消息中心”的数据的传递）
				cacheMsgItem.setSortTop("80");//消息优先级
				cacheMsgItem.setImg(String.valueOf(R.drawable.icon_message_recruit));
				cacheMsgItem.setTitle("招聘信息");
				cacheMsgItem.setContent(item.getContent());
				cacheMsgItem.setCreateTime(item.getMsgTime());
				// Keeps the packet's whole string form, not just the body, with the cache entry.
				cacheMsgItem.setData(m.toString());
				cacheMsgItem.insert();
			} else if ("602".equals(subject)) {
				// Same fields as the 601 branch, with type recommend at priority "30".
				CacheMsgItem cacheMsgItem = new CacheMsgItem("recommend");
				cacheMsgItem.setType("recommend");//id存消息类型（用于主页的“消息中心”的数据的传递）
				cacheMsgItem.setSortTop("30");//消息优先级
				cacheMsgItem.setImg(String.valueOf(R.drawable.icon_message_recommend));
				cacheMsgItem.setTitle("推荐消息");
				cacheMsgItem.setContent(item.getContent());
				cacheMsgItem.setCreateTime(item.getMsgTime());
				cacheMsgItem.setData(m.toString());
				cacheMsgItem.insert();
			} else if ("603".equals(subject)) {
				//缓存系统消息
				CacheMsgItem cacheMsgItem = new CacheMsgItem("sys_msg");
				cacheMsgItem.setType("sys_msg");//id存消息类型（用于主页的“消息中心”的数据的传递）
				cacheMsgItem.setSortTop("70");//消息优先级
				cacheMsgItem.setImg(String.valueOf(R.drawable.icon_message_system));
				cacheMsgItem.setTitle("系统消息");
				cacheMsgItem.setContent(item.getContent());
				cacheMsgItem.setCreateTime(item.getMsgTime());
				cacheMsgItem.setData(m.toString());
				cacheMsgItem.insert();
			} else if ("604".equals(subject)) {
				//缓存求职消息
				CacheMsgItem cacheMsgItem = new CacheMsgItem("look_for_job");
				cacheMsgItem.setType("look_for_job");//id存消息类型（用于主页的“消息中心”的数据的传递）
				cacheMsgItem.setSortTop("50");//消息优先级
				cacheMsgItem.setImg(String.valueOf(R.drawable.icon_message_jobhunting));
				cacheMsgItem.setTitle("求职消息");
				cacheMsgItem.setContent(item.getContent());
				cacheMsgItem.setCreateTime(item.getMsgTime());
				cacheMsgItem.setData(m.toString());
				cacheMsgItem.insert();
			}
			
			// Both broadcasts go out for every message with a body, whether or not a cache entry
			// was written.
			Intent it = new Intent("action_im_personal_message");
			mContext.sendBroadcast(it);
			//广播未读消息数
			Intent intentBroadCast = new Intent();
			intentBroadCast.setAction("action_im_msg_num");
			intentBroadCast.putExtra("action_im_msg_num_intent", "action_im_msg_num_intent");
			sendBroadcast(intentBroadCast);
		}
	};
	
	public void initSoundPool() {
		// Allows up to four streams at once on the music stream; the last argument is the source
		// quality, where 0 is the default.
		sp = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// Maps a sound index to a SoundPool sound id; playSound looks its entries up here.
		hm = new HashMap<Integer, Integer>();
	}
	
	/**
	 * sound:声音索引,对应于声音池
	 * loop:为循环次数，0为不循环，-1为永远循环
	 */
	public void playSound(int sound, int loop) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float curr = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Both operands are floats, so the ratio is not truncated: a level of 7 out of 15 gives
		// about 0.47, applied to left and right alike. Priority 1 and rate 1 play at normal speed.
		float volume = curr / maxVolume;
		//调用SoundPool的play方法来播放声音文件
		currStreamId = sp.play(hm.get(sound), volume, volume, 1, loop, 1);
	}
	
	
	
	
	// 设置通知
	private void sendNotification(Context context, PersonalMessageItem item){
		// Opens MsgCenterActy with the item as an extra; the title comes from the item, while the
		// ticker and text are its content. The request code below is the current time truncated to
		// int, as in IMChatService.
		Intent intent = new Intent(context, MsgCenterActy.class);
		intent.putExtra("item", item); // 传递数据
		String ticker = item.getContent();// 搞头部数据

		// 激活intent，这里它将启动 MsgCenterActy
		PendingIntent pendIntent = PendingIntent.getActivity(context,
				(int) System.currentTimeMillis(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// 创建一个信息量通知,也就是通知栏里的内容
		Notification notification = new Notification();
		notification.icon = R.drawable.tubiao;
		notification.tickerText = ticker;
		notification.when = System.currentTimeMillis(); // 通知时间显示文字
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后可在通知栏里自动消失
		// 通知标题
		notification.setLatestEventInfo(context, item.getTitle(), ticker,
				pendIntent);
		
		// Sound is attached only when the tip-voice setting is on; vibration is handled by the
		// caller.
		if (Util.isTipVoiceOpen()) {
			//播放声音
			notification.sound = Uri.parse("android.resource://"
					+ mContext.getPackageName() + "/" + R.raw.msg);
		}
		// Id 1 is shared with IMChatService, so each new notice replaces whatever either service
		// showed last.
		JobHuntingApp.getInstance().getNotificationManager().notify(1, notification); // 显示一条通知
	}
}
