/*
 * Robolectric tests of the job-centre tab and the employment service centre screen, run against
 * the local backend with the user logged out at the start of each test. Tests reach the screens as
 * a user would: openJobCentreTab loads the centre list, openCentre clicks a row and builds
 * EmpServiceCentreActy from the Intent that click started, and openRecruitTab switches to the
 * recruit tab and waits for rows. Lists are read through the ItemAdapter wrapped inside the
 * ListView's HeaderViewListAdapter. Position 0 of the ListView is the pull-to-refresh header, so
 * clicks use the adapter index plus one. pullToRefresh drives touch events and waits for the
 * header text to return to its idle wording, and that wording is the signal that a load has
 * finished.
 */
package com.meltaro.jobhunting.acty.jobcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.meltaro.jobhunting.Views.text;
import static com.meltaro.jobhunting.Views.idle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.Accounts;
import com.meltaro.jobhunting.Waits;
import com.meltaro.jobhunting.acty.LoginActy;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.acty.recommend.BeRecommendInfoActy;
import com.meltaro.jobhunting.acty.recommend.RecommendDetailsActy;
import com.meltaro.jobhunting.acty.searchjob.ApplyPostActy;
import com.meltaro.jobhunting.acty.searchjob.CompanyDetailsActy;
import com.meltaro.jobhunting.acty.searchjob.PostRegisterActy;
import com.meltaro.jobhunting.acty.searchjob.SelectCityActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.item.CityItem;
import com.meltaro.jobhunting.item.EmpServiceItem;
import com.meltaro.jobhunting.item.JobRegisterItem;
import com.meltaro.jobhunting.item.RecruitAndRecommendItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 职位汇：服务中心列表、服务中心的招聘信息与服务介绍 */
@RunWith(RobolectricTestRunner.class)
public class JobCentreTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Started before any test, so the app's requests are answered locally.
		standin.BackendServer.ensureRunning();
	}

	@Before
	public void loggedOut() throws Exception {
		// Each test starts logged out; a test that needs a user logs in itself.
		Accounts.logOut();
		// 区域库在后台线程拷贝，行里的区名要等它
		Waits.until(() -> {
			try {
				// The lookup can throw while the database is still being copied, and that counts
				// as not ready, so the loop keeps polling instead of failing.
				return JobHuntingApp.getInstance().getAreaDBManage().getCity("320100") != null;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void centresOfTheCityRefreshMoreAndCitySwitch() throws Exception {
		MainControlActy main = openJobCentreTab();
		ListView list = (ListView) main.findViewById(R.id.fjc_lv_job_centre);
		// A set is compared so that the order the server returns centres in does not matter.
		assertEquals(new HashSet<String>(Arrays.asList("玄武区就业服务中心", "江宁区人力资源市场")), centreNames(list));
		View row = rowView(list, "玄武区就业服务中心");
		assertEquals("陈老师", text(row, R.id.iesc_tv_contact_content));
		assertEquals("025-84400101", text(row, R.id.iesc_tv_telephone));
		assertEquals("玄武区", text(row, R.id.iesc_tv_address));

		// 一页没满：尾部显示已全部加载，点它不再请求
		View foot = footer(list);
		// Two centres do not fill a page, so the footer already says everything is loaded.
		assertEquals("已全部加载", text(foot, com.sybevo.android.greendroid.R.id.listview_foot_more));
		// Clicking the footer when there is nothing more must leave the text unchanged; if a
		// request were sent, the text would switch to a loading state.
		foot.performClick();
		idle();
		assertEquals("已全部加载", text(foot, com.sybevo.android.greendroid.R.id.listview_foot_more));
		// 下拉刷新换掉列表，不重复
		pullToRefresh(list);
		// The count is still 2 after a refresh, which shows the refreshed rows replace the old
		// ones instead of being appended.
		assertEquals(2, adapter(list).getCount());

		// 换城市
		View titleBar = main.findViewById(R.id.fjc_tb_title);
		titleBar.findViewById(R.id.it_btn_left).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectCityActy.class.getName(), pick.getComponent().getClassName());
		// The picker is told the current city so it can mark it.
		assertEquals("南京", pick.getStringExtra("nowCity"));
		Intent chosen = pickCity(pick, "S", "苏州");
		// receiveResult delivers the picker's result to the main activity as if the picker had
		// returned normally.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, chosen);
		// The list is polled until it holds only the new city's centre, because the reload is
		// asynchronous.
		Waits.until(() -> centreNames(list).equals(new HashSet<String>(Arrays.asList("姑苏区就业服务中心"))));
		assertEquals("苏州", text(titleBar, R.id.it_btn_left));
		assertEquals("苏州", MainControlActy.nowCityName);
		// The choice is kept in two places, the static nowCityName and the "account" preferences
		// under "nowcity_code", so both are checked.
		assertEquals("320500", ConfigSPF.getInstance().getConfigSPF("account").getString("nowcity_code", null));
	}

	@Test
	public void aFirstLoadThatFailsCanBePulledAgain() throws Exception {
		MainControlActy main = Robolectric.buildActivity(MainControlActy.class).setup().get();
		// The real address is saved first so the finally block can restore it, and later tests
		// keep a working backend.
		String address = Constant.mWebAddPort;
		// Every request now goes to a local port where the test expects the connection to fail.
		Constant.mWebAddPort = "http://127.0.0.1:9/findjob";
		try {
			((RadioButton) main.findViewById(R.id.am_rbn_jobcentre)).performClick();
			// The failure toast shows that the first load of the tab has failed.
			Waits.until(() -> "请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
			// A pull made while the address is still bad must also end, so the header goes back to
			// idle and the list is not left refreshing.
			pullToRefresh((ListView) main.findViewById(R.id.fjc_lv_job_centre));
		} finally {
			Constant.mWebAddPort = address;
		}
		ListView list = (ListView) main.findViewById(R.id.fjc_lv_job_centre);
		// After the address is restored, one more pull must load both centres, which shows a
		// failed first load does not block refreshing.
		pullToRefresh(list);
		assertEquals(2, adapter(list).getCount());
	}

	@Test
	public void centreDialogCallsAndOpensJobRegistrationForTheCentre() throws Exception {
		MainControlActy main = openJobCentreTab();
		ListView list = (ListView) main.findViewById(R.id.fjc_lv_job_centre);

		Dialog dialog = linkDialog(list, "江宁区人力资源市场");
		dialog.findViewById(R.id.dsjc_btn_call).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// The dial button starts a direct ACTION_CALL to the centre's phone number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:025-52100202", call.getDataString());
		// The dialog is dismissed once the call has been started.
		assertFalse(dialog.isShowing());

		// 未登录：空白登记表，带着中心 id
		linkDialog(list, "江宁区人力资源市场").findViewById(R.id.dsjc_btn_postregister).performClick();
		// nextStarted polls, because opening the registration form can happen only after an
		// asynchronous step.
		Intent register = nextStarted(main);
		assertEquals(PostRegisterActy.class.getName(), register.getComponent().getClassName());
		// assignId is the centre's id sent as a string; this centre's id is "2".
		assertEquals("2", register.getStringExtra("assignId"));
		// A logged-out user has no earlier registration, so no item is attached and the form opens
		// blank.
		assertNull(register.getSerializableExtra("jobRegisterItem"));

		// 已登录且登记过：带上原登记
		Accounts.logIn("13800000001", "123456");
		linkDialog(list, "玄武区就业服务中心").findViewById(R.id.dsjc_btn_postregister).performClick();
		register = nextStarted(main);
		assertEquals("1", register.getStringExtra("assignId"));
		assertEquals("张伟", ((JobRegisterItem) register.getSerializableExtra("jobRegisterItem")).getName());
	}

	@Test
	public void centreRecruitsAndRecommendationsOpenTheirDetails() throws Exception {
		EmpServiceCentreActy centre = openCentre("玄武区就业服务中心");
		assertEquals("玄武区就业服务中心", text(centre.findViewById(R.id.ajcd_tb_title), R.id.it_tv_title));
		ListView list = openRecruitTab(centre);
		List<RecruitAndRecommendItem> rows = recruitRows(list);
		assertEquals(new HashSet<String>(Arrays.asList("中餐厅服务员", "中餐厨师", "快递派送员", "门店店长", "叉车司机")),
				titles(rows));
		// Compares each pair of neighbours as longs; strictly decreasing orderIds mean the newest
		// recruit comes first.
		for (int i = 1; i < rows.size(); i++) {
			assertTrue("newest first", Long.parseLong(rows.get(i - 1).getOrderId()) > Long.parseLong(rows.get(i).getOrderId()));
		}
		// A recommendation row shows its reward and a recommend button, while an ordinary recruit
		// row shows the district and an apply button.
		View recommend = recruitRow(list, "门店店长");
		assertEquals("推荐金800元", text(recommend, R.id.irar_tv_addOrReward));
		assertEquals("我要推荐", text(recommend, R.id.irar_tv_applyOrRecommend));
		View job = recruitRow(list, "中餐厨师");
		assertEquals("玄武区", text(job, R.id.irar_tv_addOrReward));
		assertEquals("报名", text(job, R.id.irar_tv_applyOrRecommend));

		// 点招聘进公司详情，点推荐进推荐详情
		RecruitAndRecommendItem jobItem = rowItem(list, "中餐厨师");
		// clickRow adds one to the position so the click skips the header.
		clickRow(list, jobItem);
		Intent details = shadowOf(centre).getNextStartedActivity();
		assertEquals(CompanyDetailsActy.class.getName(), details.getComponent().getClassName());
		assertEquals(jobItem.getId(), details.getStringExtra("recruitId"));
		RecruitAndRecommendItem recommendItem = rowItem(list, "门店店长");
		clickRow(list, recommendItem);
		details = shadowOf(centre).getNextStartedActivity();
		assertEquals(RecommendDetailsActy.class.getName(), details.getComponent().getClassName());
		assertEquals(recommendItem.getId(), details.getStringExtra("recommendRecruitId"));

		// 下拉刷新只取更新的，没有就不变；一页没满，加载更多已到底
		pullToRefresh(list);
		// The count stays at 5, because the server had nothing newer.
		assertEquals(5, adapter(list).getCount());
		assertEquals("已全部加载", text(footer(list), com.sybevo.android.greendroid.R.id.listview_foot_more));
	}

	@Test
	public void applyingAtACentreAndRecommendingNeedsLogIn() throws Exception {
		// 未登录点“我要推荐”：提示登录，去登录页
		EmpServiceCentreActy centre = openCentre("玄武区就业服务中心");
		ListView list = openRecruitTab(centre);
		recruitRow(list, "叉车司机").findViewById(R.id.irar_tv_applyOrRecommend).performClick();
		// Recommending while logged out shows a dialog that asks the user to log in.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("亲，快去登录吧", text(prompt.getWindow().getDecorView(), R.id.title));
		prompt.findViewById(R.id.ok).performClick();
		assertEquals(LoginActy.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

		// 新用户登录后报名
		Accounts.logIn(Accounts.register("123456"), "123456");
		// The centre is reopened so that the rows are fetched again with the new login.
		centre = openCentre("玄武区就业服务中心");
		list = openRecruitTab(centre);
		recruitRow(list, "叉车司机").findViewById(R.id.irar_tv_applyOrRecommend).performClick();
		Intent recommend = shadowOf(centre).getNextStartedActivity();
		assertEquals(BeRecommendInfoActy.class.getName(), recommend.getComponent().getClassName());
		// A logged-in recommend click opens the recommend-info screen with the recommendation's
		// id.
		assertEquals(rowItem(list, "叉车司机").getId(), recommend.getStringExtra("recommendId"));

		// 打开报名页又返回：仍是“报名”
		recruitRow(list, "中餐厅服务员").findViewById(R.id.irar_tv_applyOrRecommend).performClick();
		// The form is opened from the Intent that was started and left with the back button,
		// without submitting.
		Robolectric.buildActivity(ApplyPostActy.class, nextStarted(centre)).setup().get()
				.findViewById(R.id.it_btn_left).performClick();
		// Leaving the form without submitting keeps the row's label at apply.
		assertEquals("报名", text(recruitRow(list, "中餐厅服务员"), R.id.irar_tv_applyOrRecommend));

		RecruitAndRecommendItem chef = rowItem(list, "中餐厨师");
		recruitRow(list, "中餐厨师").findViewById(R.id.irar_tv_applyOrRecommend).performClick();
		Intent apply = nextStarted(centre);
		assertEquals(ApplyPostActy.class.getName(), apply.getComponent().getClassName());
		assertEquals(chef.getId(), apply.getStringExtra("recruitId"));
		final ApplyPostActy form = Robolectric.buildActivity(ApplyPostActy.class, apply).setup().get();
		((EditText) form.findViewById(R.id.aapf_et_real_name)).setText("李娜");
		((EditText) form.findViewById(R.id.aapf_et_telephone)).setText("13912345678");
		((EditText) form.findViewById(R.id.aapf_et_identity_card)).setText("320102199203041234");
		// The sex field opens a chooser dialog; one of its two buttons is pressed so the field has
		// a value.
		form.findViewById(R.id.aapf_tv_sex_select).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dss_btn_no).performClick();
		form.findViewById(R.id.aapf_btn_finish).performClick();
		// The form finishes only after the server accepts the application, so the test waits for
		// that.
		Waits.until(() -> form.isFinishing());
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// Runs the update that was posted back to the list, so the row label reads as applied.
		idle();
		assertEquals("已报名", text(recruitRow(list, "中餐厨师"), R.id.irar_tv_applyOrRecommend));

		// 服务器记下了：重开中心，这条仍是已报名，别的仍可报名
		list = openRecruitTab(openCentre("玄武区就业服务中心"));
		// The server marks an applied row with isRegister "1".
		assertEquals("1", rowItem(list, "中餐厨师").getIsRegister());
		assertEquals("已报名", text(recruitRow(list, "中餐厨师"), R.id.irar_tv_applyOrRecommend));
		assertEquals("报名", text(recruitRow(list, "中餐厅服务员"), R.id.irar_tv_applyOrRecommend));
	}

	@Test
	public void serviceTabShowsTheCentreOnTheMapAndLinks() throws Exception {
		EmpServiceCentreActy centre = openCentre("江宁区人力资源市场");
		// The service tab is shown when the screen opens, so its fields can be read at once.
		assertEquals("刘老师", text(centre, R.id.fjcs_tv_contactNum));
		assertEquals("025-52100202", text(centre, R.id.fjcs_tv_telephone));
		assertEquals("南京市江宁区竹山路568号", text(centre, R.id.fjcs_tv_addressNum));
		assertEquals("每周二、周六举办现场招聘会，对接江宁开发区企业用工。", text(centre, R.id.fjcs_tv_descNum));

		// 地址解析后在地图上加一个标记并移到那里
		final BaiduMap map = ((MapView) centre.findViewById(R.id.fjcs_mv_bmapView)).getMap();
		// The marker appears only after the address has been turned into a position, so the test
		// waits for exactly one overlay.
		Waits.until(() -> map.getOverlays().size() == 1);
		assertNotNull(map.getOverlays().get(0).getPosition());
		// The last camera update targets the marker position, which shows the map moved to the
		// centre.
		assertEquals(map.getOverlays().get(0).getPosition(),
				map.getStatusUpdates().get(map.getStatusUpdates().size() - 1).target);

		centre.findViewById(R.id.fjcs_btn_link).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The same link dialog as in the list, here opened from the service tab.
		dialog.findViewById(R.id.dsjc_btn_call).performClick();
		assertEquals("tel:025-52100202", shadowOf(centre).getNextStartedActivity().getDataString());
		centre.findViewById(R.id.fjcs_btn_link).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dsjc_btn_postregister).performClick();
		Intent register = nextStarted(centre);
		assertEquals(PostRegisterActy.class.getName(), register.getComponent().getClassName());
		assertEquals("2", register.getStringExtra("assignId"));
	}

	@Test
	public void aRecreatedCentreScreenKeepsOneCopyOfEachTab() throws Exception {
		// A second screen is built from the first one's Intent, and its controller is kept so it
		// can be recreated.
		ActivityController<EmpServiceCentreActy> centre = Robolectric.buildActivity(EmpServiceCentreActy.class,
				openCentre("江宁区人力资源市场").getIntent()).setup();
		// Opening the recruit tab adds its fragment, so both tab fragments exist before recreate.
		selectRecruitTab(centre.get());
		// Two children after recreate mean one per tab; restored fragments were not added a second
		// time.
		assertEquals(2, ((ViewGroup) centre.recreate().get().findViewById(R.id.ajcd_framelayout)).getChildCount());
	}

	@Test
	public void eachCentreListsOnlyItsOwnRecruitsAndAnUnknownCentreIsRefused() throws Exception {
		ListView list = openRecruitTab(openCentre("江宁区人力资源市场"));
		assertEquals(new HashSet<String>(Arrays.asList("电子厂普工", "设备电工", "电子厂线长")), titles(recruitRows(list)));

		// Builds the centre item through the app's own Gson from JSON, with id "999", which the
		// backend is expected to reject as unknown.
		EmpServiceItem gone = BaseInfo.gson.fromJson(new JSONObject().put("id", "999").put("assignName", "已撤销的中心")
				.put("cityCode", "320100").put("address", "南京市").toString(), EmpServiceItem.class);
		EmpServiceCentreActy centre = Robolectric.buildActivity(EmpServiceCentreActy.class,
				new Intent().putExtra("empServiceItem", gone).putExtra("empServiceId", "999")).setup().get();
		// selectRecruitTab is used here instead of openRecruitTab, because the list never fills
		// and waiting for rows would time out.
		list = (ListView) selectRecruitTab(centre);
		Waits.until(() -> "该服务中心不存在".equals(ShadowToast.getTextOfLatestToast()));
		// A refused centre leaves the list empty.
		assertEquals(0, adapter(list).getCount());
	}

	// ---------------------------------------------------------------- 帮手

	private static MainControlActy openJobCentreTab() throws Exception {
		MainControlActy main = Robolectric.buildActivity(MainControlActy.class).setup().get();
		((RadioButton) main.findViewById(R.id.am_rbn_jobcentre)).performClick();
		idle();
		final ListView list = (ListView) main.findViewById(R.id.fjc_lv_job_centre);
		// Returns only once at least one centre row has loaded, so callers can read rows straight
		// away.
		Waits.until(() -> adapter(list).getCount() > 0);
		return main;
	}

	/** 从职位汇列表点一个中心，按它发出的 Intent 打开服务中心页 */
	private static EmpServiceCentreActy openCentre(String name) throws Exception {
		MainControlActy main = openJobCentreTab();
		ListView list = (ListView) main.findViewById(R.id.fjc_lv_job_centre);
		ItemAdapter adapter = adapter(list);
		for (int i = 0; i < adapter.getCount(); i++) {
			EmpServiceItem item = (EmpServiceItem) adapter.getItem(i);
			if (name.equals(item.getAssignName())) {
				// ListView position is i + 1 because of the header, while the row id passed is the
				// adapter index i.
				list.performItemClick(adapter.getView(i, null, list), i + 1, i);
				Intent intent = shadowOf(main).getNextStartedActivity();
				assertEquals(EmpServiceCentreActy.class.getName(), intent.getComponent().getClassName());
				// The centre screen gets the clicked item's id as "empServiceId".
				assertEquals(item.getId(), intent.getStringExtra("empServiceId"));
				return Robolectric.buildActivity(EmpServiceCentreActy.class, intent).setup().get();
			}
		}
		// Reached only when no loaded row has that name.
		throw new AssertionError("no centre " + name);
	}

	private static ListView openRecruitTab(EmpServiceCentreActy centre) throws Exception {
		final ListView list = selectRecruitTab(centre);
		// Waits for the first recruit rows, because the tab loads them asynchronously.
		Waits.until(() -> adapter(list).getCount() > 0);
		return list;
	}

	private static ListView selectRecruitTab(EmpServiceCentreActy centre) {
		((RadioButton) centre.findViewById(R.id.ajcd_rbn_jobcentre)).performClick();
		// The tab switch is posted, so the looper runs it before the list is looked up.
		idle();
		return (ListView) centre.findViewById(R.id.fjcri_lv_recruit_info);
	}

	/** 在城市页里点某个字母下的城市，返回它 setResult 的 Intent */
	private static Intent pickCity(Intent pick, String letter, String city) {
		SelectCityActy select = Robolectric.buildActivity(SelectCityActy.class, pick).setup().get();
		ListView cities = (ListView) select.findViewById(R.id.asc_lv_city);
		String[] titles = select.getResources().getStringArray(R.array.select_city_title);
		// The city list has one section row per title in select_city_title, so the letter's index
		// in that array is the position of its section.
		View section = cities.getAdapter().getView(Arrays.asList(titles).indexOf(letter), null, cities);
		android.widget.GridView grid = (android.widget.GridView) section.findViewById(R.id.isc_gv_select_city);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (city.equals(((CityItem) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				// Picking a city must finish the picker, or the result Intent would never be
				// returned.
				assertTrue(select.isFinishing());
				return shadowOf(select).getResultIntent();
			}
		}
		throw new AssertionError("no city " + city);
	}

	private static Dialog linkDialog(ListView list, String centre) {
		rowView(list, centre).findViewById(R.id.iesc_tv_link).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static Intent nextStarted(Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		// The lambda cannot assign a local variable, so a one-element array carries out the Intent
		// that was found.
		Waits.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** 按住列表顶端往下拉再松手 */
	private static void pullToRefresh(ListView list) throws Exception {
		final TextView tips = (TextView) list.findViewById(com.sybevo.android.greendroid.R.id.pull_to_refresh_text);
		final String idle = tips.getText().toString();
		// Presses near the top of the list.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Drags down 790 pixels, which the test expects to be past the point that triggers a
		// refresh.
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 800, 0));
		// The header text must have left its idle wording; otherwise the wait below would pass at
		// once without any refresh happening.
		assertFalse("refreshing", idle.equals(tips.getText().toString()));
		// Idle wording again means the refresh request has completed.
		Waits.until(() -> idle.equals(tips.getText().toString()));
	}

	private static ItemAdapter adapter(ListView list) {
		// The ListView's adapter wraps the app's ItemAdapter together with the header and footer
		// views.
		return (ItemAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View footer(ListView list) {
		HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the wrapper's last position, after every data row.
		return wrapper.getView(wrapper.getCount() - 1, null, list);
	}

	private static HashSet<String> centreNames(ListView list) {
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			// Reads the data items, not the views, so rows need not be on screen.
			names.add(((EmpServiceItem) adapter(list).getItem(i)).getAssignName());
		}
		return names;
	}

	private static View rowView(ListView list, String centre) {
		ItemAdapter adapter = adapter(list);
		for (int i = 0; i < adapter.getCount(); i++) {
			if (centre.equals(((EmpServiceItem) adapter.getItem(i)).getAssignName())) {
				// A new row view is inflated with no view to recycle, so it shows exactly this
				// item.
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + centre);
	}

	private static List<RecruitAndRecommendItem> recruitRows(ListView list) {
		List<RecruitAndRecommendItem> rows = new ArrayList<RecruitAndRecommendItem>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			// Builds a new list from the adapter on each call, so it reflects the adapter's latest
			// data.
			rows.add((RecruitAndRecommendItem) adapter(list).getItem(i));
		}
		return rows;
	}

	private static HashSet<String> titles(List<RecruitAndRecommendItem> rows) {
		HashSet<String> titles = new HashSet<String>();
		for (RecruitAndRecommendItem row : rows) {
			titles.add(row.getTitle());
		}
		return titles;
	}

	private static RecruitAndRecommendItem rowItem(ListView list, String title) {
		for (RecruitAndRecommendItem row : recruitRows(list)) {
			if (title.equals(row.getTitle())) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static View recruitRow(ListView list, String title) {
		// indexOf finds the item found by rowItem, because both come from the same adapter items.
		int position = recruitRows(list).indexOf(rowItem(list, title));
		return adapter(list).getView(position, null, list);
	}

	/** 点列表里的一行（列表第 0 项是下拉头） */
	private static void clickRow(ListView list, RecruitAndRecommendItem item) {
		int position = recruitRows(list).indexOf(item);
		// Position plus one skips the header; the row id passed is the adapter index.
		list.performItemClick(adapter(list).getView(position, null, list), position + 1, position);
	}
}
