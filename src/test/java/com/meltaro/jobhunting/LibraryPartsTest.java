/*
 * Robolectric tests that each drive one library part the way its caller would: an expandable
 * job-type grid, network and carrier detection, the update check against a local HTTP server, chat
 * message storage in a per-user database, a city title row, and a job-type tree sent through an
 * Intent. Most tests build a bare Activity for a context and inspect views or database rows
 * directly. The update test counts dialogs, so it resets ShadowDialog between checks and waits for
 * background work through Waits.until and by idling the main looper.
 */
package com.meltaro.jobhunting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.adapter.expandtab.ExpandGridAdapter;
import com.meltaro.jobhunting.db.AreaDBHelper;
import com.meltaro.jobhunting.item.ChatMsgItem;
import com.meltaro.jobhunting.item.CityTitleItem;
import com.meltaro.jobhunting.item.GongZhongItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.item.ZhaoPinItem;
import com.meltaro.jobhunting.utils.NetUtil;
import com.meltaro.jobhunting.utils.UpdateManager;
import com.meltaro.jobhunting.widget.MyDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 尚无界面使用的工具与数据类，各按其调用方的用法使用一次 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

	@Test
	public void expandGridAdapterShowsJobTypesAndReportsTheTappedOne() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		JobHuntingApp app = JobHuntingApp.getInstance();
		// Polls until the area database is open, since the job query below reads from it.
		Waits.until(() -> AreaDBHelper.getInstance(app).getDatabase() != null);
		List<Item> children = app.getAreaDBManage().getAllJobBySuper("101");
		ExpandGridAdapter adapter = new ExpandGridAdapter(act, children, R.layout.item_expand_grid);
		final List<String> tapped = new ArrayList<String>();
		adapter.setOnClick((id, name, code) -> tapped.add(id + name + code));
		GridView grid = new GridView(act);
		grid.setAdapter(adapter);
		act.setContentView(grid);
		// Idling the main looper lets the grid lay out its cells, so getChildAt returns views.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		TextView cell = (TextView) grid.getChildAt(1).findViewById(R.id.expand_grid_txt);
		assertEquals("厨师", cell.getText().toString());
		cell.performClick();
		assertEquals(1, tapped.size());
		// The listener joins id, name and code, so the tapped cell must give digits followed by 厨师
		// and 101002.
		assertTrue(tapped.get(0), tapped.get(0).matches("\\d+厨师101002"));
	}

	@Test
	public void netUtilTellsNetworkKindAndCarrier() {
		Context ctx = JobHuntingApp.getInstance();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
		assertEquals(NetUtil.NETWORKTYPE_WIFI, NetUtil.getNetWorkType(ctx));
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// An LTE connection is expected to count as NETWORKTYPE_3G.
		assertEquals(NetUtil.NETWORKTYPE_3G, NetUtil.getNetWorkType(ctx));
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals(NetUtil.NETWORKTYPE_2G, NetUtil.getNetWorkType(ctx));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(NetUtil.NETWORKTYPE_INVALID, NetUtil.getNetWorkType(ctx));

		shadowOf(tm).setNetworkOperator("46001");
		// The carrier is first looked up from the context, and that result is passed to the other
		// getYunyingshang overload to get the display name.
		assertEquals("联通", NetUtil.getYunyingshang(NetUtil.getYunyingshang(ctx)).trim());
		shadowOf(tm).setNetworkOperator("");
		assertEquals("未知", NetUtil.getYunyingshang(NetUtil.getYunyingshang(ctx)));
		// A ten-digit number matches no carrier.
		assertEquals(Arrays.asList(NetUtil.YYS_YIDONG, NetUtil.YYS_LIANTONG, NetUtil.YYS_DIANXIN, NetUtil.YYS_UNKNOWN),
				Arrays.asList(NetUtil.matchesPhoneNumber("13800000001"), NetUtil.matchesPhoneNumber("18612345678"),
						NetUtil.matchesPhoneNumber("18912345678"), NetUtil.matchesPhoneNumber("1380000000")));
	}

	/** 已连接的网络，类型名如系统所给 */
	private static NetworkInfo network(int type, String typeName) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// newInstance takes no type name, so the field is set by reflection for getTypeName to
		// return it.
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	@Test
	public void updateManagerOffersTheNewerPackageListedOnTheUpdateServer() throws Exception {
		// 更新服务器 updates.example（stubs/hosts 指向 127.0.0.2）上的版本清单
		final String[] list = { null };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
		server.createContext("/apps/update_NetNotice.txt", ex -> {
			byte[] body = list[0] == null ? new byte[0] : list[0].getBytes(StandardCharsets.UTF_8);
			// A length of -1 sends the headers with no body, which is how the empty 404 for a
			// missing list goes out.
			ex.sendResponseHeaders(list[0] == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			// Closing the response body ends the exchange.
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			Activity act = Robolectric.buildActivity(Activity.class).setup().get();
			list[0] = "NetNotice_v1.0.apk;NetNotice_v1.1.apk";
			new UpdateManager(act).checkUpdate(true);
			Waits.until(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
			MyDialog notice = (MyDialog) ShadowDialog.getLatestDialog();
			assertEquals("软件版本更新", ((TextView) notice.findViewById(R.id.title)).getText().toString());
			// 下载前检查 SD 卡
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			notice.findViewById(R.id.ok).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals("未装载SD卡", ShadowToast.getTextOfLatestToast());

			// 超过 500 字节的清单也读完整
			StringBuilder longList = new StringBuilder();
			// Thirty names of 19 or 20 bytes, plus the final two names, give a 627-byte list.
			for (int i = 0; i < 30; i++) {
				longList.append("NetNotice_v0.").append(i).append(".apk;");
			}
			list[0] = longList + "NetNotice_v1.0.apk;NetNotice_v1.1.apk";
			// Reset so getLatestDialog can only find a dialog from this second check.
			ShadowDialog.reset();
			new UpdateManager(act).checkUpdate(true);
			Waits.until(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);

			// 清单里没有更新的版本、或取不到清单：各只提示一次已是最新
			list[0] = "NetNotice_v1.0.apk";
			// Each case must show exactly one no-update dialog, not two.
			assertEquals(1, noUpdateDialogsAfterCheck(act));
			list[0] = null;
			assertEquals(1, noUpdateDialogsAfterCheck(act));
		} finally {
			// The server is stopped with no delay in finally, so a failed assertion still frees
			// the port.
			server.stop(0);
		}
	}

	private static int noUpdateDialogsAfterCheck(Activity act) throws Exception {
		ShadowDialog.reset();
		new UpdateManager(act).checkUpdate(true);
		// Waits for the first no-update dialog; the sleep and looper idle that follow let a later
		// duplicate appear before counting.
		Waits.until(() -> shownNoUpdate() > 0);
		// 让检查线程可能发出的第二条消息也到达
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shownNoUpdate();
	}

	private static int shownNoUpdate() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is an AlertDialog too, so it is excluded, and only dialogs still
			// showing are counted.
			if (d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing()) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void chatMessagesAreStoredUpdatedAndDeletedPerContact() {
		JobHuntingApp app = JobHuntingApp.getInstance();
		// A user id must be set because the messages are written to db_9012.db, which chatRows
		// opens.
		app.setUserItem(BaseInfo.gson.fromJson("{\"id\":\"9012\"}", UserItem.class));
		ChatMsgItem hello = chat("u2", "你好");
		ChatMsgItem there = chat("u2", "在吗");
		ChatMsgItem other = chat("u3", "面试时间");
		hello.insert();
		there.insert();
		other.insert();
		hello.setIsread("1");
		hello.update();
		// Rows come back in _id order, which is insertion order, with only hello marked read.
		assertEquals("[u2 你好 1, u2 在吗 0, u3 面试时间 0]", chatRows(app).toString());
		there.delete();
		// Deleting one u2 message removes both u2 rows, so delete acts on the whole conversation
		// with that sender.
		assertEquals("[u3 面试时间 0]", chatRows(app).toString());
	}

	private static ChatMsgItem chat(String from, String content) {
		ChatMsgItem item = new ChatMsgItem();
		item.setFromId(from);
		item.setToId("me");
		item.setContent(content);
		item.setMsgTime("2024-05-01 10:00:00");
		return item;
	}

	private static List<String> chatRows(JobHuntingApp app) {
		List<String> rows = new ArrayList<String>();
		// The database is opened read-only straight from the file to check what was stored, not
		// what the items report.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("db_9012.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.query("t_chat_msg", new String[] { "fromId", "content", "isread" }, null, null, null, null, "_id");
		while (c.moveToNext()) {
			rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
		}
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void cityTitleItemShowsAsATitleRow() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		CityTitleItem title = new CityTitleItem();
		title.setCityTitle("B");
		ItemAdapter adapter = new ItemAdapter(act);
		adapter.add(title);
		// A null convertView makes the adapter build a fresh row.
		View row = adapter.getView(0, null, new android.widget.ListView(act));
		TextView titleTV = (TextView) row.findViewById(R.id.isc_tv_title);
		assertEquals("B", titleTV.getText().toString());
		assertEquals(View.VISIBLE, titleTV.getVisibility());
		// A title item shows only its letter, and the city grid in the same row is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.isc_gv_select_city).getVisibility());
	}

	@Test
	public void jobTypeTreeParsesFromJsonAndTravelsInAnIntent() {
		ZhaoPinItem tree = BaseInfo.gson.fromJson("{\"_id\":1,\"name\":\"餐饮\",\"jobtype\":[{\"_id\":11,"
				+ "\"name\":\"服务\",\"jobtype\":[{\"_id\":111,\"name\":\"服务员\"},{\"_id\":112,\"name\":\"传菜员\"}]}]}",
				ZhaoPinItem.class);
		Parcel parcel = Parcel.obtain();
		// Writing the whole Intent to a Parcel and reading it back sends the tree through
		// serialization, as a hand-off between activities would.
		new Intent().putExtra("jobType", tree).writeToParcel(parcel, 0);
		// The position must be rewound to 0 before reading back what was just written.
		parcel.setDataPosition(0);
		ZhaoPinItem back = (ZhaoPinItem) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("jobType");
		parcel.recycle();
		assertEquals("餐饮", back.getName());
		GongZhongItem kind = back.getJobtype().get(0);
		assertEquals("服务", kind.getName());
		// The nested jobtype lists survive, down to the second item of the inner list.
		assertEquals("传菜员", kind.getJobtype().get(1).getName());
	}
}
