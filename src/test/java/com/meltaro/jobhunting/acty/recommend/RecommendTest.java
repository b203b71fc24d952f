/*
 * Robolectric tests for the reward-recommendation feature, run against a live backend. They cover
 * the recruit list in the main screen's tab, with city switching, paging by ten, and
 * pull-to-refresh. They also cover the recruit details screen and the form for entering a
 * recommended person, checking the result in My Recommendations and My Bill. Each test starts
 * logged out, so the login prompts and redirects can be checked before Accounts.logIn. Started
 * activities are never launched by Robolectric. The tests rebuild them from the recorded intents
 * and feed results back with receiveResult, and they use Waits.until wherever data comes from the
 * server. The helpers read list data by item type, skipping the pull-down header and load-more
 * footer rows.
 */
package com.meltaro.jobhunting.acty.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.meltaro.jobhunting.Views.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meltaro.jobhunting.Accounts;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.Waits;
import com.meltaro.jobhunting.acty.LoginActy;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.acty.mycentre.MyBillActy;
import com.meltaro.jobhunting.acty.mycentre.MyRecommendActy;
import com.meltaro.jobhunting.acty.searchjob.SelectCityActy;
import com.meltaro.jobhunting.acty.searchjob.SelectPositionActy;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.item.JobTypeItem;
import com.meltaro.jobhunting.item.JobTypeChildItem;
import com.meltaro.jobhunting.item.MoneyLogsItem;
import com.meltaro.jobhunting.item.RecommendRecruitItem;
import com.meltaro.jobhunting.widget.MyDialog;

import greendroid.widgetww.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 人才汇：有奖推荐列表、推荐详情、填写被推荐人 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	/**
	 * Runs once before any test in the class so the tab, details and form screens have a backend
	 * to load from.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		standin.BackendServer.ensureRunning();
	}

	/**
	 * Logging out before each test makes the first taps of a test take the not-logged-in branches,
	 * whatever the previous test left behind.
	 */
	@Before
	public void loggedOut() {
		Accounts.logOut();
	}

	@Test
	public void tabListsCityRecruitsSwitchesCityAndOpensDetailsOrLogin() throws Exception {
		// openTab returns only after the first page is in the list, so the titles can be read
		// straight away.
		MainControlActy main = openTab();
		final PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.frr_lv_reward_recommend);
		// The city button is the left button of the title bar inside the tab's layout, so it is
		// looked up through the title view.
		TextView cityBN = (TextView) main.findViewById(R.id.frr_tb_title).findViewById(R.id.it_btn_left);
		assertEquals("南京", cityBN.getText().toString());
		// With no stored city the tab shows the default city's seeded recruits, in this exact
		// order.
		assertEquals(Arrays.asList("叉车司机", "门店店长", "焊工", "电子厂线长"), titles(list));
		// rowView adds the header count, so index 0 is the first recruit, not the pull-down
		// header.
		assertEquals("推荐金200元", text(rowView(list, 0), R.id.irr_tv_reward));

		// 切换城市：SelectCityActy 带着当前城市打开，选中苏州后列表只剩苏州的
		cityBN.performClick();
		// The city chooser must be started with the currently shown city in the "nowCity" extra.
		Intent select = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectCityActy.class.getName(), select.getComponent().getClassName());
		assertEquals("南京", select.getStringExtra("nowCity"));
		Intent city = new Intent().putExtra(SelectCityActy.KEY_CITY_NAME, "苏州")
				.putExtra(SelectCityActy.KEY_CITY_CODE, "320500");
		// The result imitates the chooser returning a name and a code. The tab reloads its list
		// for the new city code and updates the button text.
		shadowOf(main).receiveResult(select, Activity.RESULT_OK, city);
		// The exact list is polled, so the wait also fails if rows from the previous city are
		// kept.
		Waits.until(() -> titles(list).equals(Arrays.asList("育儿嫂")));
		assertEquals("苏州", cityBN.getText().toString());

		// 点一行打开推荐详情
		list.performItemClick(rowView(list, 0), 1, 0);
		// The row is clicked at list position 1 because the header holds position 0. The details
		// screen gets the recruit's id as a string extra.
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(RecommendDetailsActy.class.getName(), details.getComponent().getClassName());
		assertEquals("5", details.getStringExtra("recommendRecruitId"));

		// 未登录点“我要推荐”：提示登录，确定后打开登录
		rowView(list, 0).findViewById(R.id.irr_tv_recommend).performClick();
		// A tap on recommend while logged out opens the app's MyDialog prompt instead of the form.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof MyDialog && prompt.isShowing());
		assertEquals("您还未登录，不能使用该功能", text(prompt.getWindow().getDecorView(), R.id.message));
		// Confirming closes the prompt and starts LoginActy.
		prompt.findViewById(R.id.ok).performClick();
		assertFalse(prompt.isShowing());
		assertEquals(LoginActy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// 登录后直接进入填写被推荐人
		Accounts.logIn("13800000001", "123456");
		// The same tap, now logged in, skips the prompt and starts the form with the recruit id
		// under "recommendId".
		rowView(list, 0).findViewById(R.id.irr_tv_recommend).performClick();
		Intent form = shadowOf(main).getNextStartedActivity();
		assertEquals(BeRecommendInfoActy.class.getName(), form.getComponent().getClassName());
		assertEquals("5", form.getStringExtra("recommendId"));
	}

	@Test
	public void pagesByOrderIdUntilTheEndAndRefreshKeepsRowsOnce() throws Exception {
		// 上次选的城市深圳：种子里有 11 个有奖推荐，比一页多一个
		ConfigSPF.getInstance().getConfigSPF("account").edit().putString("nowcity", "深圳")
				.putString("nowcity_code", "440300").commit();
		// The tab reads the city stored under "nowcity" and "nowcity_code" in the "account"
		// preferences, so committing first makes the first page load that city.
		MainControlActy main = openTab();
		final PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.frr_lv_reward_recommend);
		// Eleven seeded recruits give a full first page of ten, with one left over.
		assertEquals(10, rows(list).size());
		assertEquals("仓储主管", rows(list).get(0).getTitle());
		// The footer is the adapter's last item. getView returns that footer view so it can be
		// clicked and its text read.
		View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("加载更多", text(foot, R.id.listview_foot_more));

		foot.performClick();
		// The eleventh recruit is appended at index 10; the footer then reports that everything is
		// loaded.
		Waits.until(() -> rows(list).size() == 11);
		assertEquals("叉车工", rows(list).get(10).getTitle());
		assertEquals("已全部加载", text(foot, R.id.listview_foot_more));
		// A second click after everything is loaded must not fetch again; the text stays the same.
		foot.performClick();
		assertEquals("已全部加载", text(foot, R.id.listview_foot_more));

		// 下拉刷新：取比第一行新的，没有新的就不变，也不重复
		final View head = list.getAdapter().getView(0, null, list);
		// The drag starts at the top with the header at adapter position 0, so its progress view
		// can be watched.
		pull(list);
		// The spinner shows as soon as the finger lifts, before the refresh request returns.
		assertEquals(View.VISIBLE, head.findViewById(R.id.pull_to_refresh_progress).getVisibility());
		Waits.until(() -> head.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.GONE);
		List<String> ids = new ArrayList<String>();
		for (RecommendRecruitItem item : rows(list)) {
			ids.add(item.getId());
		}
		// After the refresh the ids run 6 to 16 with each appearing once, so rows already shown
		// were neither duplicated nor dropped.
		assertEquals(Arrays.asList("6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16"), ids);
	}

	@Test
	public void aRefreshWithFewNewRowsKeepsLoadMoreOn() throws Exception {
		ConfigSPF.getInstance().getConfigSPF("account").edit().putString("nowcity", "深圳")
				.putString("nowcity_code", "440300").commit();
		// This test refreshes first and then loads more, the reverse of the previous order.
		final PullToRefreshListView list = (PullToRefreshListView) openTab().findViewById(R.id.frr_lv_reward_recommend);
		final View head = list.getAdapter().getView(0, null, list);
		pull(list);
		Waits.until(() -> head.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.GONE);
		// After a refresh with no newer rows, the footer must still fetch the eleventh recruit
		// rather than act as if everything were loaded.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Waits.until(() -> rows(list).size() == 11);
	}

	@Test
	public void detailsShowTheRecruitAndKeepCallAndRecommendBehindLogin() throws Exception {
		MainControlActy main = openTab();
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.frr_lv_reward_recommend);
		// rowView index 1 and list position 2 both point at the second recruit, because of the
		// one-row header.
		list.performItemClick(rowView(list, 1), 2, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		final RecommendDetailsActy details = Robolectric.buildActivity(RecommendDetailsActy.class, intent).setup().get();
		// An empty title means the details have not arrived yet; every field check below depends
		// on this wait.
		Waits.until(() -> text(details, R.id.ard_tv_title).length() > 0);

		// Status, salary, education and experience are checked against the string arrays the
		// screen maps codes through, so only the array index is pinned, not the words.
		android.content.res.Resources res = details.getResources();
		assertEquals("门店店长", text(details, R.id.ard_tv_title));
		assertEquals("800元", text(details, R.id.ard_tv_rewardNum_content));
		assertEquals(res.getStringArray(R.array.select_reward_status)[1], text(details, R.id.ard_tv_rewardStatus_content));
		assertEquals(res.getStringArray(R.array.select_salary_personal)[4] + "/月", text(details, R.id.ard_tv_salaryNum_content));
		assertEquals("南京鼎香餐饮管理有限公司", text(details, R.id.ard_tv_compname_content));
		assertEquals("南京-玄武区", text(details, R.id.ard_tv_workaddress_content));
		assertEquals("服务员", text(details, R.id.ard_tv_post_content));
		assertEquals("1人", text(details, R.id.ard_tv_recruitNum_content));
		assertEquals("不限", text(details, R.id.ard_tv_sex_content));
		assertEquals("25-45", text(details, R.id.ard_tv_age_content));
		assertEquals(res.getStringArray(R.array.select_edu)[3], text(details, R.id.ard_tv_education_content));
		assertEquals(res.getStringArray(R.array.select_workExperience)[3], text(details, R.id.ard_tv_experience_content));
		// The welfare grids are checked by item count only: six social benefits and three others
		// for this recruit.
		assertEquals(6, ((GridView) details.findViewById(R.id.ard_gv_socialwelfare_content)).getAdapter().getCount());
		assertEquals(3, ((GridView) details.findViewById(R.id.ard_gv_otherwelfare_content)).getAdapter().getCount());
		assertTrue(text(details, R.id.ard_tv_companyDesc_content).startsWith("鼎香餐饮"));
		assertEquals("南京市玄武区中山路128号", text(details, R.id.ard_tv_detailads_content));
		assertEquals("王经理", text(details, R.id.ard_tv_contact));
		assertEquals("13912340001", text(details, R.id.ard_tv_telephone));

		// 每看一次浏览数加一
		int seen = browsed(details);
		// Building a second details activity with the same intent requests the recruit again, and
		// the view count shown must rise by exactly one.
		final RecommendDetailsActy again = Robolectric.buildActivity(RecommendDetailsActy.class, intent).setup().get();
		Waits.until(() -> text(again, R.id.ard_tv_title).length() > 0);
		assertEquals(seen + 1, browsed(again));

		// 未登录：打电话提示并打开登录；推荐弹出登录提示，取消则什么也不打开
		details.findViewById(R.id.ard_btn_call_phone).performClick();
		// Calling while logged out shows a toast and opens LoginActy directly, with no dialog.
		assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActy.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		details.findViewById(R.id.ard_btn_recommend).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof MyDialog && prompt.isShowing());
		prompt.findViewById(R.id.cancel).performClick();
		assertFalse(prompt.isShowing());
		// Cancelling the prompt must start nothing at all; a null next intent proves it.
		assertNull(shadowOf(details).getNextStartedActivity());

		// 登录后：拨打联系电话，推荐打开填写被推荐人
		Accounts.logIn("13800000001", "123456");
		details.findViewById(R.id.ard_btn_call_phone).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		// Once logged in, the call button dials at once with ACTION_CALL and a tel: URI built from
		// the shown number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912340001", call.getDataString());
		details.findViewById(R.id.ard_btn_recommend).performClick();
		// Unlike the tab's button, the details screen opens the form for a result.
		Intent form = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(BeRecommendInfoActy.class.getName(), form.getComponent().getClassName());
		assertEquals("2", form.getStringExtra("recommendId"));
	}

	@Test
	public void recommendingAPersonShowsInMyRecommendationsAndBills() throws Exception {
		// A new account makes this recommendation the only row in its lists, so the size checks
		// are exact.
		Accounts.logIn(Accounts.register("123456"), "123456");
		final BeRecommendInfoActy form = openForm("3");
		// freshPhone gives a number no one has used yet, so the server's duplicate check cannot
		// refuse it.
		String phone = Accounts.freshPhone();
		((EditText) form.findViewById(R.id.abrdi_et_real_name)).setText("周小红");
		((EditText) form.findViewById(R.id.abrdi_et_telephone)).setText(phone);
		// The "no" button of the sex dialog maps to the female label.
		pickSex(form, R.id.dss_btn_no);
		assertEquals("女", text(form, R.id.abrdi_tv_sex_select));
		pickJob(form, "物流仓储", "叉车工");
		assertEquals("叉车工", text(form, R.id.abrdi_tv_jotType_select));
		form.findViewById(R.id.abrdi_btn_finish).performClick();
		Waits.until(() -> form.isFinishing());
		assertEquals("推荐成功！请等待审核……", ShadowToast.getTextOfLatestToast());
		// After a successful submit the form finishes with RESULT_OK, so a details screen that
		// opened it for result can react.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// My Recommendations is built without an extra intent and loads for the logged-in account.
		final MyRecommendActy mine = Robolectric.buildActivity(MyRecommendActy.class).setup().get();
		final ListView mineLV = (ListView) mine.findViewById(R.id.amrd_lv_recommend);
		Waits.until(() -> !rows(mineLV).isEmpty());
		assertEquals(1, rows(mineLV).size());
		RecommendRecruitItem record = rows(mineLV).get(0);
		assertEquals("叉车司机", record.getTitle());
		assertEquals("周小红", record.getRecommendMan());
		assertEquals(phone, record.getRecommendTel());

		// 账单里多了一笔待付款的推荐金
		final MyBillActy bills = Robolectric.buildActivity(MyBillActy.class).setup().get();
		final ListView billLV = (ListView) bills.findViewById(R.id.ab_lv_bill);
		// Polled until the first money log appears, since the bill list loads asynchronously.
		Waits.until(() -> bill(billLV) != null);
		MoneyLogsItem bill = bill(billLV);
		assertEquals("周小红", bill.getUserName());
		// The bill's amount is the recommended recruit's reward, kept as the string the item
		// holds.
		assertEquals("200", bill.getMoney());
	}

	@Test
	public void formRefusesEmptyOrMalformedFieldsAndServerRefusals() throws Exception {
		// The account's own phone number is kept for the self-recommendation check further down.
		String own = Accounts.register("123456");
		Accounts.logIn(own, "123456");
		final BeRecommendInfoActy form = openForm("3");
		EditText name = (EditText) form.findViewById(R.id.abrdi_et_real_name);
		EditText tel = (EditText) form.findViewById(R.id.abrdi_et_telephone);
		// Each step fixes one field, so the toasts pin the validation order: name empty, name
		// format, phone empty, phone format, sex, job.
		assertRefused(form, "姓名不能为空！");
		name.setText("A");
		// A single Latin letter breaks the rule of two to eight Chinese characters that the toast
		// states.
		assertRefused(form, "请输入2-8个汉字！");
		name.setText("刘洋");
		assertRefused(form, "联系电话不能为空！");
		tel.setText("12345");
		assertRefused(form, "联系电话格式不对！");
		tel.setText(Accounts.freshPhone());
		assertRefused(form, "性别不能为空！");
		pickSex(form, R.id.dss_btn_yes);
		assertRefused(form, "想干什么活不能为空！");
		pickJob(form, "普工", "操作工");

		// 服务器拒绝：推荐自己、同一个人已被推荐到这个职位（种子里的孙磊）
		tel.setText(own);
		// The form now passes every local check, so the server is what refuses the owner's own
		// number.
		form.findViewById(R.id.abrdi_btn_finish).performClick();
		// The refusal comes from the server, so the test waits for the exact toast rather than
		// reading it at once.
		Waits.until(() -> "不能推荐自己".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		// This name and number belong to a seeded person already recommended to this recruit,
		// which triggers the duplicate refusal.
		name.setText("孙磊");
		tel.setText("13700000014");
		form.findViewById(R.id.abrdi_btn_finish).performClick();
		Waits.until(() -> "该求职者已被推荐到这个职位".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());

		// 座机号码表单认可，服务器也收下
		name.setText("刘洋");
		// A landline shape is built from "025-8" and the fresh number from its fifth character on.
		// The form accepts it and the number stays unique for the server.
		tel.setText("025-8" + Accounts.freshPhone().substring(4));
		form.findViewById(R.id.abrdi_btn_finish).performClick();
		Waits.until(() -> form.isFinishing());
		assertEquals("推荐成功！请等待审核……", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ helpers

	/** 主界面切到“人才汇”，等第一页出来 */
	private static MainControlActy openTab() throws Exception {
		// setup() runs the main screen through resume before the tab is switched.
		MainControlActy main = Robolectric.buildActivity(MainControlActy.class,
				new Intent(RuntimeEnvironment.getApplication(), MainControlActy.class)).setup().get();
		((RadioButton) main.findViewById(R.id.am_rbn_recommend)).performClick();
		// Idling the main looper runs the work the tab switch posted, so the tab's views exist
		// before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) main.findViewById(R.id.frr_lv_reward_recommend);
		// rows() returns an empty list while the adapter is still null, so this poll is safe to
		// start before the list is attached.
		Waits.until(() -> !rows(list).isEmpty());
		return main;
	}

	/** 手指从列表顶端往下拉再松开 */
	private static void pull(ListView list) {
		// The events go straight to the list's onTouchEvent, with no dispatch. The drag goes from
		// y 10 to y 600 at the same x and is released there.
		long t = android.os.SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	private static int browsed(Activity details) {
		// Every non-digit is removed before parsing, so a label with 37 inside any surrounding
		// text gives 37.
		return Integer.parseInt(text(details, R.id.ard_tv_skimNum).replaceAll("\\D", ""));
	}

	/** 按推荐详情的“推荐”按钮打开填写被推荐人 */
	private static BeRecommendInfoActy openForm(String recommendId) {
		// The form is built directly with the extra the details screen would send, skipping the
		// details screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeRecommendInfoActy.class)
				.putExtra("recommendId", recommendId);
		return Robolectric.buildActivity(BeRecommendInfoActy.class, intent).setup().get();
	}

	private static void pickSex(Activity form, int button) {
		// The sex field opens a dialog; picking a button must close it, or the choice was not
		// applied.
		form.findViewById(R.id.abrdi_tv_sex_select).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		assertFalse(dialog.isShowing());
	}

	/** 在 SelectPositionActy 里展开大类、点中小类，再把它的结果交回表单 */
	private static void pickJob(Activity form, String group, String job) {
		// The job field starts SelectPositionActy for a result; its intent is taken from the
		// recorded start.
		form.findViewById(R.id.abrdi_tv_jotType_select).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(SelectPositionActy.class.getName(), pick.getComponent().getClassName());
		SelectPositionActy picker = Robolectric.buildActivity(SelectPositionActy.class, pick).setup().get();
		GridView groups = (GridView) picker.findViewById(R.id.asp_gv_hotPost);
		// For the matching group, the row is built with getView and its header is clicked to
		// expand the child grid inside that same row view.
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			if (group.equals(((JobTypeItem) groups.getAdapter().getItem(i)).getName())) {
				View row = groups.getAdapter().getView(i, null, groups);
				row.findViewById(R.id.isp_tv_groupPost).performClick();
				GridView children = (GridView) row.findViewById(R.id.isp_gv_childPost);
				for (int j = 0; j < children.getAdapter().getCount(); j++) {
					if (job.equals(((JobTypeChildItem) children.getAdapter().getItem(j)).getName())) {
						// Clicking the matching child item is expected to finish the picker with
						// the chosen job as its result.
						children.performItemClick(children.getAdapter().getView(j, null, children), j, j);
					}
				}
			}
		}
		// If no group or job matched, the picker stays open and this assertion fails.
		assertTrue(picker.isFinishing());
		// The picker's result code and intent are handed to the form, which sets the job field
		// from them.
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** 点“确定推荐”被表单拦下：提示 message，界面不关 */
	private static void assertRefused(Activity form, String message) {
		// Local validation shows its toast synchronously during the click, so no wait is needed
		// here.
		form.findViewById(R.id.abrdi_btn_finish).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	/** 列表中的数据行（去掉下拉头和加载更多尾） */
	private static List<RecommendRecruitItem> rows(ListView list) {
		List<RecommendRecruitItem> rows = new ArrayList<RecommendRecruitItem>();
		ListAdapter adapter = list.getAdapter();
		// The adapter can still be null while the tab loads, and the null check then gives an
		// empty list. Items that are not RecommendRecruitItem, such as the header and footer, are
		// skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof RecommendRecruitItem) {
				rows.add((RecommendRecruitItem) adapter.getItem(i));
			}
		}
		return rows;
	}

	private static MoneyLogsItem bill(ListView list) {
		// Returns the first MoneyLogsItem, or null while none has loaded, which keeps the caller's
		// wait polling.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof MoneyLogsItem) {
				return (MoneyLogsItem) list.getAdapter().getItem(i);
			}
		}
		return null;
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (RecommendRecruitItem item : rows(list)) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	/** 第 index 个数据行的行视图 */
	private static View rowView(ListView list, int index) {
		// The header count is added so that index 0 is always the first data row, however many
		// headers the list has.
		int position = index + list.getHeaderViewsCount();
		return list.getAdapter().getView(position, null, list);
	}
}
