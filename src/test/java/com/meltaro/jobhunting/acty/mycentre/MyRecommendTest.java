/*
 * Robolectric tests for the My Recommendations screen, run against a live backend. Each test logs
 * in, opens MyRecommendActy, and reads every list row as "name job title". From a row it opens the
 * recommended person's info screen, presses the reward-request button and returns the toast text.
 * The helpers build each next activity from the intent the previous screen started, and they poll
 * with Waits.until because list pages, details and server answers all arrive asynchronously. One
 * test registers a new account and posts eleven recommendations through HttpApi to check ten-row
 * paging and the load-more footer.
 */
package com.meltaro.jobhunting.acty.mycentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.meltaro.jobhunting.Views.text;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaro.jobhunting.Accounts;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.Waits;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.HttpApi;
import com.meltaro.jobhunting.info.recommend.CreateMyRecommendInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的推荐 → 被推荐人信息、申请付推荐金（种子用户 13800000001 的推荐：孙磊 待审核，钱程 试用期未满，
 * 赵敏 试用期已满待付款，王强 已付款）
 */
@RunWith(RobolectricTestRunner.class)
public class MyRecommendTest {

	/**
	 * Runs once before any test in the class, so the screens and HttpApi calls below have a
	 * backend to talk to.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		standin.BackendServer.ensureRunning();
	}

	@Test
	public void recommendationOpensPersonAndRecruitAndAsksForReward() throws Exception {
		Accounts.logIn("13800000001", "123456");
		MyRecommendActy mine = openMine();
		List<String> rows = rows(mine);
		// containsAll only requires the four seeded rows to be present; their order and any extra
		// rows on this account are not checked.
		assertTrue(rows.toString(), rows.containsAll(List.of("孙磊 叉车司机", "钱程 门店店长", "赵敏 焊工", "王强 电子厂线长")));

		// Opening the row waits for the job title, so the field checks below see loaded details
		// rather than empty views.
		BeRecommendInfoActy info = openRow(mine, "赵敏 焊工");
		assertEquals("赵敏", text(info, R.id.arm_tv_beRecommendNameNum));
		assertEquals("13700000012", text(info, R.id.arm_tv_beRecommendPhoneNum));
		assertEquals("500元", text(info, R.id.arm_tv_rewardNum_content));
		assertEquals("入职满两周付款", text(info, R.id.arm_tv_rewardStatus_content));
		assertEquals("孙主管", text(info, R.id.arm_tv_contact));
		// 性别一栏的 id 查不到学历的控件
		assertTrue(info.findViewById(R.id.arm_tv_sex_content) != info.findViewById(R.id.arm_tv_education_content));

		// 试用期已满、尚未付款：可以申请一次（别的测试先申请过时第一次也会被告知已申请）
		String first = askForReward(info);
		assertTrue(first, first.equals("请求支付成功，请耐心等候！") || first.equals("已申请过付款，请耐心等候"));
		// A second press in the same test must be refused whatever the first answer was, which
		// shows the request is recorded on the server.
		assertEquals("已申请过付款，请耐心等候", askForReward(info));
	}

	@Test
	public void rewardIsRefusedBeforeTheTrialEndsAfterPaymentAndBeforeReview() throws Exception {
		Accounts.logIn("13800000001", "123456");
		MyRecommendActy mine = openMine();
		// The three rows cover the three refusal branches in turn: trial period not over, reward
		// already paid, and recommendation not yet reviewed. The day count is what the backend
		// computes for the seeded trial.
		assertEquals("试用期未满，还需 80 天才能申请付款", askForReward(openRow(mine, "钱程 门店店长")));
		assertEquals("该推荐金已付款", askForReward(openRow(mine, "王强 电子厂线长")));
		assertEquals("推荐尚未通过审核，暂不能申请付款", askForReward(openRow(mine, "孙磊 叉车司机")));
	}

	@Test
	public void myRecommendationsArePagedByTen() throws Exception {
		// A freshly registered account starts with no recommendations, so the row counts below are
		// exact.
		Accounts.logIn(Accounts.register("123456"), "123456");
		// Eleven is one more than a page of ten, so exactly one row must be left for the second
		// page.
		for (int i = 0; i < 11; i++) {
			CreateMyRecommendInfo create = new CreateMyRecommendInfo();
			// i % 6 + 1 cycles the recruit id through 1 to 6; for example i = 7 gives 2 and i = 10
			// gives 5.
			create.setRecommendId(String.valueOf(i % 6 + 1));
			create.setUserName("被推荐" + i);
			// 1000 + i formatted to four digits runs from 1000 to 1010, so each of the eleven
			// people gets a distinct 11-digit number.
			create.setTelphone("1370000" + String.format("%04d", 1000 + i));
			create.setSex("1");
			create.setJobType("301002");
			// A "result" of "0" in the JSON reply is taken as success; any other value stops the
			// test before the screen is opened.
			assertEquals("0", new JSONObject(HttpApi.getInstance().postStringRequest(create)).getString("result"));
		}

		MyRecommendActy mine = openMine();
		assertEquals(10, rows(mine).size());
		// The last created person heads the first page, so the list is expected newest first.
		assertTrue(rows(mine).get(0).startsWith("被推荐10 "));
		TextView more = (TextView) mine.findViewById(R.id.listview_foot_more);
		assertEquals("加载更多", more.getText().toString());
		((View) more.getParent()).performClick();
		Waits.until(() -> rows(mine).size() == 11);
		// The oldest recommendation arrives last, at index 10, and the footer then reports that
		// everything is loaded.
		assertTrue(rows(mine).get(10).startsWith("被推荐0 "));
		assertEquals("已全部加载", more.getText().toString());
	}

	// ---------------------------------------------------------------- helpers

	/** 我的页打开“我的推荐”，等第一页 */
	private static MyRecommendActy openMine() throws Exception {
		// setup() takes the activity through create, start and resume. The explicit intent matches
		// the one the profile page would send.
		MyRecommendActy mine = Robolectric.buildActivity(MyRecommendActy.class,
				new Intent(RuntimeEnvironment.getApplication(), MyRecommendActy.class)).setup().get();
		// The first page loads asynchronously. Returning before it arrives would leave rows()
		// empty, and indexOf in openRow would fail.
		Waits.until(() -> !rows(mine).isEmpty());
		return mine;
	}

	/** 点“姓名 职位”那一行（列表第 0 项是收起的头部），打开被推荐人信息并等职位详情 */
	private static BeRecommendInfoActy openRow(MyRecommendActy mine, String row) throws Exception {
		// This is the index among data rows only, because rows() reads the unwrapped adapter.
		int index = rows(mine).indexOf(row);
		assertTrue(row, index >= 0);
		ListView list = (ListView) mine.findViewById(R.id.amrd_lv_recommend);
		// The ListView position is one more than the data index because of the header; for example
		// data row 2 is clicked at position 3. A null view is passed because only the position and
		// id are used.
		list.performItemClick(null, index + 1, index + 1);
		// Robolectric records the started intent instead of launching it, so the test builds the
		// next activity from that intent itself.
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals(BeRecommendInfoActy.class.getName(), next.getComponent().getClassName());
		BeRecommendInfoActy info = Robolectric.buildActivity(BeRecommendInfoActy.class, next).setup().get();
		// Splitting on spaces takes the second word as the job title, for example "name title"
		// gives "title". This assumes neither part contains a space.
		String title = row.split(" ")[1];
		Waits.until(() -> title.equals(text(info, R.id.arm_tv_title)));
		return info;
	}

	private static String askForReward(BeRecommendInfoActy info) throws Exception {
		// Clearing old toasts is needed so the wait below only ends on the toast from this click.
		// Otherwise an earlier toast would satisfy it at once.
		ShadowToast.reset();
		info.findViewById(R.id.arm_btn_learnBeRecommend).performClick();
		Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 每行“被推荐人 职位” */
	private static List<String> rows(MyRecommendActy mine) {
		ListView list = (ListView) mine.findViewById(R.id.amrd_lv_recommend);
		// Header and footer views make the ListView wrap its adapter. Unwrapping gives the
		// ItemAdapter, whose count covers data rows only.
		ItemAdapter adapter = (ItemAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView inflates a fresh row from the adapter's data, so the
			// text read does not depend on what is currently laid out on screen.
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.imr_tv_beRecommendNum)).getText() + " "
					+ ((TextView) row.findViewById(R.id.imr_tv_title)).getText());
		}
		return rows;
	}
}
