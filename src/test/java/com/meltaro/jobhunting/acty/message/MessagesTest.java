package com.meltaro.jobhunting.acty.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.meltaro.jobhunting.Views.text;
import static com.meltaro.jobhunting.Views.idle;
import static com.meltaro.jobhunting.Views.myCentre;
import static com.meltaro.jobhunting.Views.visible;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaro.jobhunting.Accounts;
import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.Waits;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.acty.fragment.MyCentreLoginFragment;
import com.meltaro.jobhunting.acty.fragment.MyCentreUnLoginFragment;
import com.meltaro.jobhunting.acty.mycentre.BeRecommendInfoActy;
import com.meltaro.jobhunting.acty.register.GetRegisterCodeActy;
import com.meltaro.jobhunting.acty.searchjob.CompanyDetailsActy;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.item.RecommendRecruitItem;
import com.meltaro.jobhunting.itemview.ChatInItemView;
import com.meltaro.jobhunting.itemview.ChatOutItemView;
import com.meltaro.xmpp.IMData;
import com.meltaro.xmpp.manager.XmppConnectionManager;
import com.meltaro.xmpp.service.ForcedLogOffService;
import com.meltaro.xmpp.service.IMChatService;
import com.meltaro.xmpp.service.IMSystemMsgService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Messages through the running prosody: XMPP log-in, notices and the message centre, the
 * complaint chat, deleting entries, forced log-off and reconnecting. The tests play the backend's
 * part with Smack as the service account (IMData.consultAccount).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * The account is created on the server with this password once and stays there, so later runs
	 * must keep the same value.
	 */
	private static final String SERVICE_PASSWORD = "service123";

	/** The service account's connection (the backend), and other clients a test opens */
	private final List<XMPPConnection> clients = new ArrayList<XMPPConnection>();

	/** The services servicesStarted runs, by class name */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	@BeforeClass
	public static void servers() throws Exception {
		standin.Prosody.ensureRunning();
		standin.BackendServer.ensureRunning();
	}

	@Before
	public void loggedOut() {
		// These are statics that outlive a single test, so each test starts logged out with no
		// XMPP connection.
		XmppConnectionManager.getInstance().disconnect();
		ForcedLogOffService.con = null;
		IMData.isJustNowLogin = false;
		IMData.isHide = false;
		Accounts.logOut();
	}

	@After
	public void disconnect() {
		// A new test instance is made per test, so this list only holds this test's clients. Each
		// one is closed, so no server session carries into the next test.
		for (XMPPConnection c : clients) {
			c.disconnect();
		}
		XmppConnectionManager.getInstance().disconnect();
	}

	@Test
	public void logInAndRegisteringLogIntoXmppAndStartTheServices() throws Exception {
		XMPPConnection conn = logIn("13800000002");
		assertEquals("13800000002@server.example/android", conn.getUser());

		// a new user registered on GetRegisterCodeActy is logged in to XMPP with the new account
		loggedOut();
		String phone = Accounts.freshPhone();
		final GetRegisterCodeActy reg = Robolectric.buildActivity(GetRegisterCodeActy.class).setup().get();
		((EditText) reg.findViewById(R.id.ar1_et_phone)).setText(phone);
		((EditText) reg.findViewById(R.id.ar1_et_password)).setText("abc123");
		reg.findViewById(R.id.ar1_btn_code).performClick();
		// The verification code arrives from the backend asynchronously and is stored in the
		// "account" preferences.
		Waits.until(() -> !ConfigSPF.getInstance().getConfigSPF("account").getString("identifying_code", "").isEmpty());
		((EditText) reg.findViewById(R.id.ar1_et_code)).setText(
				ConfigSPF.getInstance().getConfigSPF("account").getString("identifying_code", ""));
		reg.findViewById(R.id.ar1_btn_finish).performClick();
		Waits.until(() -> reg.isFinishing());
		assertEquals(phone + "@server.example/android", servicesStarted().getUser());
	}

	@Test
	public void noticesAreStoredNotifiedAndListedByCategory() throws Exception {
		logIn("13800000001");
		XMPPConnection backend = backend();
		notice(backend, "13800000001", "601", "1", "新职位", "中餐厅服务员招聘中");
		notice(backend, "13800000001", "603", "", "系统通知", "系统将于今晚维护");
		notice(backend, "13800000001", "602", "1", "推荐进展", "您推荐的王强已入职");
		notice(backend, "13800000001", "605", "", "其他", "不归类的消息");
		notice(backend, "13800000001", "601", "2", "新职位", "保安招聘中");
		Waits.until(() -> app().getDataDBManage().getRecruitMessageItemList("601").size() == 2);
		// the service notifies and caches a notice after storing it, so wait for the last one's cache entry
		Waits.until(() -> app().getDataDBManage().getCacheMsgList().stream()
				.anyMatch(c -> "保安招聘中".equals(c.getContent())));

		// the last notice is notified with the raw "msg" sound and opens the message centre
		Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals("保安招聘中", n.tickerText.toString());
		Uri sound = n.sound;
		assertEquals("com.meltaro.jobhunting:raw/msg",
				app().getResources().getResourceName(Integer.parseInt(sound.getLastPathSegment())));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MsgCenterActy.class.getName(), open.getComponent().getClassName());

		// categories by priority, with unread counts and their icons; 605 has none
		MsgCenterActy centre = Robolectric.buildActivity(MsgCenterActy.class, open).setup().get();
		idle();
		ListView list = (ListView) centre.findViewById(R.id.amc_lv_message);
		// Five notices in four categories, but category 605 has no row, so there are three rows.
		assertEquals(3, list.getAdapter().getCount());
		assertCategory(row(list, 0), "招聘信息", "保安招聘中", "2", R.drawable.icon_message_recruit);
		assertCategory(row(list, 1), "系统消息", "系统将于今晚维护", "1", R.drawable.icon_message_system);
		assertCategory(row(list, 2), "推荐消息", "您推荐的王强已入职", "1", R.drawable.icon_message_recommend);

		// a category lists its messages, newest first; opening it clears the count
		MsgSonActy recruits = openCategory(centre, list, 0);
		assertEquals("招聘信息", text(recruits.findViewById(R.id.it_tv_title)));
		ListView son = (ListView) recruits.findViewById(R.id.amc_lv_message);
		assertEquals(2, son.getAdapter().getCount());
		assertEquals("保安招聘中", text(row(son, 0).findViewById(R.id.ipm_tv_content)));
		assertEquals("中餐厅服务员招聘中", text(row(son, 1).findViewById(R.id.ipm_tv_content)));
		// Row 1 is the older notice, the one sent with id "1", since the list is newest first.
		son.performItemClick(row(son, 1), 1, 1);
		Intent recruit = shadowOf(recruits).getNextStartedActivity();
		assertEquals(CompanyDetailsActy.class.getName(), recruit.getComponent().getClassName());
		assertEquals("1", recruit.getStringExtra("recruitId"));
		recruits.findViewById(R.id.it_btn_left).performClick();
		assertTrue(recruits.isFinishing());
		// Robolectric does not deliver the result by itself. Handing MsgSonActy's result back to
		// the centre is what refreshes the unread count.
		shadowOf(centre).receiveResult(recruits.getIntent(), shadowOf(recruits).getResultCode(), null);
		idle();
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.icm_tv_badge).getVisibility());

		// a recommendation is fetched from the server (GetMyRecInfo) before its screen opens
		MsgSonActy recommends = openCategory(centre, list, 2);
		assertEquals("推荐消息", text(recommends.findViewById(R.id.it_tv_title)));
		ListView recList = (ListView) recommends.findViewById(R.id.amc_lv_message);
		recList.performItemClick(row(recList, 0), 0, 0);
		// GetMyRecInfo is fetched asynchronously, so the next screen starts only after the server
		// answers.
		Waits.until(() -> shadowOf(recommends).peekNextStartedActivity() != null);
		Intent rec = shadowOf(recommends).getNextStartedActivity();
		assertEquals(BeRecommendInfoActy.class.getName(), rec.getComponent().getClassName());
		assertEquals("1", rec.getStringExtra("recommendId"));
		assertEquals("电子厂线长", ((RecommendRecruitItem) rec.getSerializableExtra("recommendRecruitItem")).getTitle());
	}

	@Test
	public void everyNoticeVibrates() throws Exception {
		logIn("13800000001");
		XMPPConnection backend = backend();
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		notice(backend, "13800000001", "603", "", "系统通知", "系统将于今晚维护");
		Waits.until(() -> shadowOf(vibrator).isVibrating());
		// The test waits for the first vibration to stop, so the second wait can only pass if the
		// second notice vibrates again.
		Waits.until(() -> !shadowOf(vibrator).isVibrating());
		notice(backend, "13800000001", "603", "", "系统通知", "维护已结束");
		Waits.until(() -> shadowOf(vibrator).isVibrating());
	}

	@Test
	public void servicesStartedAgainOrCreatedAgainListenOnce() throws Exception {
		XMPPConnection conn = logIn("13800000001");
		XMPPConnection backend = backend();
		// LoginTask starts ForcedLogOffService on every log-in; destroying it takes its listener off
		services.get(ForcedLogOffService.class.getName()).startCommand(0, 2);
		Thread.sleep(1000);
		assertEquals(1, forcedLogOffListeners(conn));
		services.get(ForcedLogOffService.class.getName()).destroy();
		assertEquals(0, forcedLogOffListeners(conn));

		services.get(IMChatService.class.getName()).destroy();
		// A fresh IMChatService replaces the destroyed one. If the old listener were still
		// attached, each chat would be stored twice and the count would be 4.
		Robolectric.buildService(IMChatService.class).create();
		for (String body : new String[] {"您好", "在吗？"}) {
			Message chat = new Message("13800000001@" + IMData.serviceName, Message.Type.chat);
			chat.setBody(body);
			backend.sendPacket(chat);
		}
		// once the second is stored, every listener is through with the first
		Waits.until(() -> app().getDataDBManage().getComplainConsultItemList().stream()
				.anyMatch(item -> "在吗？".equals(item.getMessage())));
		// Two chats with one listener give exactly two stored items.
		assertEquals(2, app().getDataDBManage().getComplainConsultItemList().size());
	}

	@Test
	public void unreadNoticesShowOnTheMyCentreButtonThatOpensTheCentre() throws Exception {
		logIn("13800000001");
		MainControlActy main = myCentre();
		View page = visible(main).getView();
		// This click turns 消息推送 off, so the notices below post no notification.
		page.findViewById(R.id.fml_cbx_push_notice).performClick();
		TextView badge = (TextView) page.findViewById(R.id.fml_tv_badge);
		assertEquals(View.GONE, badge.getVisibility());
		XMPPConnection backend = backend();
		notice(backend, "13800000001", "601", "1", "新职位", "中餐厅服务员招聘中");
		notice(backend, "13800000001", "603", "", "系统通知", "系统将于今晚维护");
		notice(backend, "13800000001", "601", "2", "新职位", "保安招聘中");
		Waits.until(() -> "3".equals(text(badge)));
		assertEquals(View.VISIBLE, badge.getVisibility());
		// 消息推送 is off: no notification, the page's button is the way in
		assertTrue(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());

		page.findViewById(R.id.fml_ibn_right).performClick();
		Intent open = shadowOf(main).peekNextStartedActivity();
		assertEquals(MsgCenterActy.class.getName(), open.getComponent().getClassName());
		MsgCenterActy centre = Robolectric.buildActivity(MsgCenterActy.class, open).setup().get();
		idle();
		ListView list = (ListView) centre.findViewById(R.id.amc_lv_message);
		openCategory(centre, list, 0);
		// Opening the recruit category clears its two unread, leaving the one system notice: 3 − 2
		// = 1.
		assertEquals("1", text(badge));
		openCategory(centre, list, 1);
		assertEquals(View.GONE, badge.getVisibility());

		// an ordinary return from the centre stays on the logged-in page
		centre.findViewById(R.id.it_btn_left).performClick();
		shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
		idle();
		assertTrue(visible(main) instanceof MyCentreLoginFragment);
	}

	@Test
	public void recommendationOfAnotherUserIsRefused() throws Exception {
		logIn("13800000002");
		// record 1 belongs to user 1
		notice(backend(), "13800000002", "602", "1", "推荐进展", "别人的推荐");
		Waits.until(() -> app().getDataDBManage().getCacheMsgList().size() == 1);
		MsgCenterActy centre = Robolectric.buildActivity(MsgCenterActy.class).setup().get();
		idle();
		MsgSonActy recommends = openCategory(centre, (ListView) centre.findViewById(R.id.amc_lv_message), 0);
		ListView recList = (ListView) recommends.findViewById(R.id.amc_lv_message);
		recList.performItemClick(row(recList, 0), 0, 0);
		Waits.until(() -> "没有这条推荐记录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(recommends).getNextStartedActivity());
	}

	@Test
	public void complaintChatGoesToTheServiceAndListsRepliesInOrder() throws Exception {
		logIn("13800000001");
		XMPPConnection backend = backend();
		// Smack calls the listener on its own reader thread while the test thread reads the list,
		// hence a thread-safe list.
		final List<Message> received = new CopyOnWriteArrayList<Message>();
		backend.addPacketListener(new PacketListener() {
			public void processPacket(Packet p) {
				received.add((Message) p);
			}
		}, new MessageTypeFilter(Message.Type.chat));

		ChatComplainConsultActy chat = Robolectric.buildActivity(ChatComplainConsultActy.class).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.acc_lv_content);
		chat.findViewById(R.id.acc_btn_message_send).performClick();
		assertEquals("不能发送空消息！", ShadowToast.getTextOfLatestToast());

		EditText edit = (EditText) chat.findViewById(R.id.acc_et_message_content);
		edit.setText("工资拖欠怎么投诉？");
		chat.findViewById(R.id.acc_btn_message_send).performClick();
		idle();
		assertEquals("", edit.getText().toString());
		Waits.until(() -> received.size() == 1);
		assertEquals("工资拖欠怎么投诉？", received.get(0).getBody());
		// The app sends from its full JID, resource "android", and the reply below goes to that
		// same JID.
		assertEquals("13800000001@server.example/android", received.get(0).getFrom());

		Message reply = new Message(received.get(0).getFrom(), Message.Type.chat);
		reply.setBody("请提供单位名称和拖欠月份");
		backend.sendPacket(reply);
		Waits.until(() -> list.getAdapter().getCount() == 2);
		assertTrue(row(list, 0) instanceof ChatOutItemView);
		assertEquals("工资拖欠怎么投诉？", text(row(list, 0).findViewById(R.id.ico_tv_message)));
		assertTrue(row(list, 1) instanceof ChatInItemView);
		assertEquals("请提供单位名称和拖欠月份", text(row(list, 1).findViewById(R.id.ici_tv_message)));

		// the reply is notified (opening the chat) and heads the message centre
		Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals(ChatComplainConsultActy.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		MsgCenterActy centre = Robolectric.buildActivity(MsgCenterActy.class).setup().get();
		idle();
		ListView centreList = (ListView) centre.findViewById(R.id.amc_lv_message);
		assertCategory(row(centreList, 0), "投诉咨询", "请提供单位名称和拖欠月份", "1", R.drawable.icon_message_complain);
		centreList.performItemClick(row(centreList, 0), 0, 0);
		assertEquals(ChatComplainConsultActy.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

		// sending without a connection tells the user and keeps the text
		XmppConnectionManager.getInstance().disconnect();
		edit.setText("还在吗？");
		chat.findViewById(R.id.acc_btn_message_send).performClick();
		assertEquals("信息发送失败,可能已掉线，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("还在吗？", edit.getText().toString());
		idle();
		// The failed send adds no row, so the list still has the two earlier messages.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void longPressAndDeleteRemovesMessageCentreEntries() throws Exception {
		logIn("13800000001");
		XMPPConnection backend = backend();
		notice(backend, "13800000001", "601", "1", "新职位", "中餐厅服务员招聘中");
		notice(backend, "13800000001", "604", "", "求职进展", "您的求职登记已受理");
		Message chat = new Message("13800000001@server.example", Message.Type.chat);
		chat.setBody("您好，有什么可以帮您？");
		backend.sendPacket(chat);
		// One cache entry per category: recruit, job progress and complaint chat.
		Waits.until(() -> app().getDataDBManage().getCacheMsgList().size() == 3);

		MsgCenterActy centre = Robolectric.buildActivity(MsgCenterActy.class).setup().get();
		idle();
		ListView list = (ListView) centre.findViewById(R.id.amc_lv_message);
		assertEquals("招聘信息", text(row(list, 0).findViewById(R.id.icm_tv_name)));
		assertEquals("求职消息", text(row(list, 1).findViewById(R.id.icm_tv_name)));
		assertEquals("投诉咨询", text(row(list, 2).findViewById(R.id.icm_tv_name)));

		// a long press shows the delete button, a second one hides it, a click while it shows only hides it
		View delete = longPress(list, 0).findViewById(R.id.ifr_tv_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		longPress(list, 0);
		assertEquals(View.GONE, delete.getVisibility());
		longPress(list, 0);
		// While the delete button shows, a click only hides it and opens nothing, which the null
		// started activity confirms.
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals(View.GONE, delete.getVisibility());
		assertNull(shadowOf(centre).getNextStartedActivity());

		longPress(list, 0).findViewById(R.id.ifr_tv_delete).performClick();
		idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("求职消息", text(row(list, 0).findViewById(R.id.icm_tv_name)));

		// the complaint entry cannot be deleted
		longPress(list, 1).findViewById(R.id.ifr_tv_delete).performClick();
		idle();
		assertEquals("投诉咨询不能删除！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());

		// gone for good
		MsgCenterActy again = Robolectric.buildActivity(MsgCenterActy.class).setup().get();
		idle();
		assertEquals(2, ((ListView) again.findViewById(R.id.amc_lv_message)).getAdapter().getCount());
	}

	@Test
	public void logInElsewhereForcesThisOneOffLineAlsoAfterLogOutAndLogInAgain() throws Exception {
		XMPPConnection first = logIn("13800000002");
		MainControlActy main = myCentre();
		visible(main).getView().findViewById(R.id.fml_tv_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idle();
		assertTrue(visible(main) instanceof MyCentreUnLoginFragment);
		// Logging out through the exit dialog also closes the app's XMPP connection.
		Waits.until(() -> !first.isConnected());

		XMPPConnection conn = logIn("13800000002");

		XMPPConnection elsewhere = client();
		// Same account and same "android" resource as the app, so this log-in takes over the
		// session and the server ends the app's stream. That is what triggers the forced log-off
		// dialog.
		elsewhere.login("13800000002", "123456", "android");
		Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("您已经下线，请重新登录！", text(ShadowDialog.getLatestDialog().findViewById(R.id.message)));
		assertFalse(conn.isConnected());
		// After the forced log-off, the manager no longer hands out the dropped connection.
		assertNotSame(conn, XmppConnectionManager.getInstance().getConnection());

		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idle();
		assertFalse(LogoActy.isOrNotLogin);
		assertEquals("", BaseInfo.userId);
		assertTrue(main.isFinishing());
		assertEquals(MainControlActy.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// the replaced session does not come back and push the new one out
		Thread.sleep(3000);
		assertTrue(elsewhere.isAuthenticated());
		assertFalse(conn.isConnected());
	}

	@Test
	public void droppedConnectionReconnectsAndKeepsReceiving() throws Exception {
		XMPPConnection conn = logIn("13800000001");
		XMPPConnection backend = backend();
		// the server ends the stream on bad XML, as on a broken link
		conn.sendPacket(new Packet() {
			@Override
			public String toXML() {
				return "</broken>";
			}
		});
		Waits.until(() -> !conn.isConnected());
		Waits.until(() -> conn.isAuthenticated());
		// The app reconnects the same connection object and does not make a new one.
		assertSame(conn, XmppConnectionManager.getInstance().getConnection());

		Message chat = new Message("13800000001@server.example", Message.Type.chat);
		chat.setBody("重新连上了吗？");
		backend.sendPacket(chat);
		Waits.until(() -> app().getDataDBManage().getComplainConsultItemList().size() == 1);
		assertEquals("重新连上了吗？", app().getDataDBManage().getComplainConsultItemList().get(0).getMessage());
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in through LoginActy and waits for its XMPP log-in; returns the app's XMPP connection. */
	private XMPPConnection logIn(String phone) throws Exception {
		// The backend creates XMPP accounts for seed users in the background. Logging in before
		// the account exists would fail the app's XMPP log-in.
		awaitXmppAccount(phone);
		Accounts.logIn(phone, "123456");
		return servicesStarted();
	}

	/**
	 * Waits for LoginTask's XMPP log-in and the three services it starts, and runs them as Android
	 * would; returns the app's XMPP connection.
	 */
	private static XMPPConnection servicesStarted() throws Exception {
		List<String> started = new ArrayList<String>();
		Waits.until(() -> {
			Intent intent = shadowOf(app()).getNextStartedService();
			if (intent != null) {
				String name = intent.getComponent().getClassName();
				started.add(name);
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
						.create().startCommand(0, 1));
			}
			return started.size() == 3;
		});
		assertEquals(IMChatService.class.getName(), started.get(0));
		assertEquals(IMSystemMsgService.class.getName(), started.get(1));
		assertEquals(ForcedLogOffService.class.getName(), started.get(2));
		final XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
		assertTrue(conn.isAuthenticated());
		// ForcedLogOffService attaches its listener on a thread of its own
		Waits.until(() -> forcedLogOffListeners(conn) > 0);
		return conn;
	}

	/** The backend stand-in adds seed users' XMPP accounts in the background: wait until one can log in. */
	private void awaitXmppAccount(String phone) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			XMPPConnection probe = new XMPPConnection(config());
			try {
				probe.connect();
				// The "probe" resource differs from the app's "android", so a successful probe
				// never replaces the app's session. A failed connect or login is retried every 200
				// ms, and the last XMPPException is thrown after 20 s.
				probe.login(phone, "123456", "probe");
				return;
			} catch (XMPPException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(200);
			} finally {
				// Runs on success too, so the probe session is always gone before the app logs in.
				probe.disconnect();
			}
		}
	}

	/** The service account's connection (the backend's part), created by in-band registration the first time */
	private XMPPConnection backend() throws Exception {
		XMPPConnection c = client();
		try {
			// Any XMPPException from creating the account is ignored. If the account really is
			// missing, the login below fails instead.
			c.getAccountManager().createAccount(IMData.consultAccount, SERVICE_PASSWORD);
		} catch (XMPPException e) {
			// 已有该账号
		}
		c.login(IMData.consultAccount, SERVICE_PASSWORD, "backend");
		return c;
	}

	private XMPPConnection client() throws Exception {
		XMPPConnection c = new XMPPConnection(config());
		c.connect();
		// Registered here so the @After disconnect closes it.
		clients.add(c);
		return c;
	}

	private static ConnectionConfiguration config() {
		ConnectionConfiguration config = new ConnectionConfiguration(IMData.host, IMData.port, IMData.serviceName);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		// Only the app's own connection may reconnect. Test clients that came back would interfere
		// with the forced log-off and reconnection tests.
		config.setReconnectionAllowed(false);
		return config;
	}

	/** A notice as the backend sends it: a normal message, JSON body, subject = category */
	private static void notice(XMPPConnection backend, String phone, String subject, String id, String title,
			String content) throws Exception {
		// Notices are normal-type messages, while chat-type messages become complaint chat
		// entries. The subject carries the category code, and msgTime is epoch milliseconds as a
		// string.
		Message m = new Message(phone + "@" + IMData.serviceName, Message.Type.normal);
		m.setSubject(subject);
		m.setBody(new JSONObject().put("id", id).put("title", title).put("content", content)
				.put("msgTime", String.valueOf(System.currentTimeMillis())).toString());
		backend.sendPacket(m);
	}

	private static int forcedLogOffListeners(XMPPConnection conn) throws Exception {
		// Reads Smack's private listener collection by reflection, so this breaks if Smack renames
		// that field. A prefix match also counts nested and anonymous classes of the service, such
		// as ForcedLogOffService$1.
		Field field = Connection.class.getDeclaredField("connectionListeners");
		field.setAccessible(true);
		int n = 0;
		for (Object listener : (Collection<?>) field.get(conn)) {
			if (listener.getClass().getName().startsWith(ForcedLogOffService.class.getName())) {
				n++;
			}
		}
		return n;
	}

	private static MsgSonActy openCategory(MsgCenterActy centre, ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		Intent intent = shadowOf(centre).getNextStartedActivity();
		assertEquals(MsgSonActy.class.getName(), intent.getComponent().getClassName());
		MsgSonActy son = Robolectric.buildActivity(MsgSonActy.class, intent).setup().get();
		idle();
		return son;
	}

	private static void assertCategory(View row, String title, String content, String unread, int icon) {
		assertEquals(title, text(row.findViewById(R.id.icm_tv_name)));
		assertEquals(content, text(row.findViewById(R.id.icm_ftv_content)));
		assertEquals(unread, text(row.findViewById(R.id.icm_tv_badge)));
		assertEquals(View.VISIBLE, row.findViewById(R.id.icm_tv_badge).getVisibility());
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.icm_iv_icon)).getDrawable())
				.getCreatedFromResId());
	}

	private static View longPress(ListView list, int position) {
		View row = row(list, position);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		return row;
	}

	/** The list's row at a position, laid out as the user sees it */
	private static View row(ListView list, int position) {
		shadowOf(list).populateItems();
		// getChildAt counts from the first visible row, so a row scrolled out of view gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static JobHuntingApp app() {
		return (JobHuntingApp) RuntimeEnvironment.getApplication();
	}
}
