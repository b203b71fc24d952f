/*
 * Tests the per-user data database and the user-independent cache database that JobHuntingApp
 * hands out. Before each test user 42 is made current, so items saved with insert() land in that
 * user's database file, named from the id. When the user changes, the tests close the data manager
 * first, and the next getDataDBManage() opens the new user's file. Ad rows go to the cache
 * database, which does not change with the user.
 */
package com.meltaro.jobhunting.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.item.AdvertisementItem;
import com.meltaro.jobhunting.item.CacheMsgItem;
import com.meltaro.jobhunting.item.ComplainConsultItem;
import com.meltaro.jobhunting.item.PersonalMessageItem;
import com.meltaro.jobhunting.item.UserItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataDBManageTest {

	private JobHuntingApp app;

	@Before
	public void logInUser42() {
		app = JobHuntingApp.getInstance();
		// The user is built from JSON with only id and loginName, enough for the app to pick the
		// database name.
		app.setUserItem(user("42", "13800000042"));
	}

	@Test
	public void userItemAndPerUserDatabaseAreRestored() throws Exception {
		ComplainConsultItem sent = new ComplainConsultItem();
		sent.setMessage("请问押金何时退还？");
		sent.setMsgTime("2015-01-05 10:00:00");
		sent.setMsgType("0");
		// insert() returns the count of rows written, one here.
		assertEquals(1, sent.insert());
		// The database file name is built from the user id: user 42 gives db_42.db.
		assertEquals("db_42.db", app.getCurDbName());
		assertTrue(app.getDatabasePath("db_42.db").exists());

		// 进程重启：内存里的用户没了，从配置里读回，库仍是该用户的
		app.closeDataDBManage();
		// Reflection clears the private cached user, since no public call does; getUserItem() must
		// then rebuild it from stored settings.
		java.lang.reflect.Field cached = JobHuntingApp.class.getDeclaredField("userItem");
		cached.setAccessible(true);
		cached.set(app, null);
		UserItem restored = app.getUserItem();
		assertEquals("42", restored.getId());
		assertEquals("13800000042", restored.getLoginName());
		// The message written before the reset is still there, so the rebuilt user opened the same
		// file.
		List<ComplainConsultItem> list = app.getDataDBManage().getComplainConsultItemList();
		assertEquals(1, list.size());
		assertEquals("请问押金何时退还？", list.get(0).getMessage());
		assertEquals("0", list.get(0).getMsgType());

		// 换一个用户（LoginActy 的做法）：看不到上一个用户的消息
		app.closeDataDBManage();
		app.setUserItem(user("43", "13800000043"));
		assertEquals(0, app.getDataDBManage().getComplainConsultItemList().size());
		assertEquals("db_43.db", app.getCurDbName());

		// 未登录时没有用户库
		app.closeDataDBManage();
		cached.set(app, null);
		// Clearing the "baseData" preferences removes the stored user, so with no cached user
		// there is nothing to rebuild and no data manager.
		app.getSharedPreferences("baseData", 0).edit().clear().commit();
		assertNull(app.getDataDBManage());
	}

	@Test
	public void messageCentreKeepsOneEntryPerTypeWithItsUnreadCount() {
		// Two of the four messages share the recruit type, so the list below must fold them into
		// one entry.
		cacheMsg("recruit", "80", "招聘一").insert();
		cacheMsg("sys_msg", "70", "系统一").insert();
		cacheMsg("recruit", "80", "招聘二").insert();
		cacheMsg("chat_feedback", "40", "投诉一").insert();

		List<CacheMsgItem> entries = app.getDataDBManage().getCacheMsgList();
		assertEquals(3, entries.size());
		// 优先级大的在前
		assertEquals("recruit", entries.get(0).getType());
		assertEquals("sys_msg", entries.get(1).getType());
		assertEquals("chat_feedback", entries.get(2).getType());
		// The folded entry shows the newest content and counts both messages: 2 unread.
		assertEquals("招聘二", entries.get(0).getContent());
		assertEquals("2", entries.get(0).getNums());
		assertEquals("1", entries.get(1).getNums());

		// 打开后清零（MsgCenterActy 的做法），再来一条从 1 计
		CacheMsgItem recruit = entries.get(0);
		recruit.setNums("0");
		// update() writes the reset count back; the next insert then counts from it, 0 + 1 = 1.
		recruit.update();
		assertEquals("0", app.getDataDBManage().getCacheMsgList().get(0).getNums());
		cacheMsg("recruit", "80", "招聘三").insert();
		assertEquals("1", app.getDataDBManage().getCacheMsgList().get(0).getNums());

		// delete() removes the whole entry for that type, leaving 3 - 1 = 2.
		entries.get(1).delete();
		assertEquals(2, app.getDataDBManage().getCacheMsgList().size());
	}

	@Test
	public void personalMessagesBySubjectNewestFirst() {
		personal("601", "{\"id\":\"r1\",\"title\":\"招聘一\",\"content\":\"c1\"}").insert();
		personal("603", "{\"id\":\"s1\",\"title\":\"系统一\",\"content\":\"c2\"}").insert();
		personal("601", "{\"id\":\"r2\",\"title\":\"招聘二\",\"content\":\"c3\"}").insert();

		List<PersonalMessageItem> recruits = app.getDataDBManage().getRecruitMessageItemList("601");
		assertEquals(2, recruits.size());
		// All three messages share one msgTime, so the expected order r2 before r1 follows
		// insertion order.
		assertEquals("r2", recruits.get(0).getId());
		assertEquals("招聘二", recruits.get(0).getTitle());
		assertEquals("r1", recruits.get(1).getId());
		assertEquals(1, app.getDataDBManage().getRecruitMessageItemList("603").size());
		// A subject with no messages gives an empty list.
		assertEquals(0, app.getDataDBManage().getRecruitMessageItemList("602").size());
	}

	@Test
	public void advertCacheIsReplacedAsAWhole() {
		// 广告缓存与用户无关（QueryAdvertisementInfo 的做法：先清空再逐条写入）
		DataCacheDBManage cache = app.getCacheDataDBManage();
		for (String path : new String[] { "/ad/1.jpg", "/ad/2.jpg" }) {
			// Gson fills img_path from JSON; the local picture path is set separately before the
			// row is written.
			AdvertisementItem ad = BaseInfo.gson.fromJson("{\"img_path\":\"" + path + "\"}", AdvertisementItem.class);
			ad.setPicPath("/cache" + path);
			assertEquals(1, ad.insert());
		}
		List<AdvertisementItem> ads = cache.getAdvertisementList();
		assertEquals(2, ads.size());
		assertEquals("/ad/1.jpg", ads.get(0).getImg_path());
		assertEquals("/cache/ad/2.jpg", ads.get(1).getPicPath());
		// Clearing by table name empties the ad cache in one step.
		cache.clear("tab_advertisement_cache");
		assertEquals(0, cache.getAdvertisementList().size());
	}

	private static UserItem user(String id, String phone) {
		return BaseInfo.gson.fromJson("{\"id\":\"" + id + "\",\"loginName\":\"" + phone + "\"}", UserItem.class);
	}

	private static CacheMsgItem cacheMsg(String type, String sortTop, String content) {
		// The type is passed to the constructor and also set again through the setter.
		CacheMsgItem item = new CacheMsgItem(type);
		item.setType(type);
		item.setSortTop(sortTop);
		item.setImg("2130837849");
		item.setContent(content);
		return item;
	}

	/** 推送消息体解析成的个人消息，如 IMSystemMsgService 所做 */
	private static PersonalMessageItem personal(String subject, String body) {
		// The push body's id, title and content come from JSON; subject and time are filled in
		// afterwards.
		PersonalMessageItem item = BaseInfo.gson.fromJson(body, PersonalMessageItem.class);
		item.setSubject(subject);
		item.setMsgTime("2015-01-05 10:00:00");
		return item;
	}
}
