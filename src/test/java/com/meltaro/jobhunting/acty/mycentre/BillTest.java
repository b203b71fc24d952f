/*
 * Robolectric tests of the referral-bonus bill list for a seeded user with three hires. Before
 * each test the user is logged in, the bill screen is opened from the wallet screen through the
 * Intent the wallet started, and the test waits for all three rows. The status list and the date
 * panel each reload the bill list; the helpers clear the footer text first and then wait for it to
 * read all loaded, so a stale footer cannot end the wait early. Rows are flattened into strings,
 * and two row layouts are told apart by their view class, so whole lists can be compared in one
 * assertion.
 */
package com.meltaro.jobhunting.acty.mycentre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.meltaro.jobhunting.Views.text;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaro.jobhunting.Accounts;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.Waits;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.itemview.BillRecommendPayItemView;
import com.meltaro.jobhunting.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 推荐金账单（种子用户 13800000001：钱程 10 天前入职、三个月试用；赵敏 20 天前入职、两周试用，
 * 都待付款；王强 35 天前入职，已付款）
 */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

	/**
	 * Set up again before each test, so tests share no screen.
	 */
	private MyBillActy bill;
	private ListView list;

	@BeforeClass
	public static void backend() throws Exception {
		standin.BackendServer.ensureRunning();
	}

	@Before
	public void openBills() throws Exception {
		// The seeded user is the one who owns the three bills described above.
		Accounts.logIn("13800000001", "123456");
		MyWalletActy wallet = Robolectric.buildActivity(MyWalletActy.class,
				new Intent(RuntimeEnvironment.getApplication(), MyWalletActy.class)).setup().get();
		wallet.findViewById(R.id.amw_tv_bill).performClick();
		// The bill screen is built from the Intent the wallet's bill link actually started.
		bill = Robolectric.buildActivity(MyBillActy.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
		list = (ListView) bill.findViewById(R.id.ab_lv_bill);
		// All three bills have loaded once the list holds three rows.
		Waits.until(() -> rows().size() == 3);
	}

	@Test
	public void billsShowWaitingAndPaidRowsAndFilterByStatus() throws Exception {
		assertEquals("[钱程 可获推荐金  800元 还剩80天 试用期为三个月，到期系统自动付款,"
				+ " 赵敏 可获推荐金  500元 还剩0天 试用期为两周，到期系统自动付款, 王强 已付 300元]", rows().toString());

		chooseStatus("待付款");
		assertEquals("[钱程 可获推荐金  800元 还剩80天 试用期为三个月，到期系统自动付款,"
				+ " 赵敏 可获推荐金  500元 还剩0天 试用期为两周，到期系统自动付款]", rows().toString());
		chooseStatus("已付款");
		assertEquals("[王强 已付 300元]", rows().toString());
		chooseStatus("全部账单");
		assertEquals(3, rows().size());
	}

	@Test
	public void datePanelFiltersByLastWeekLastMonthAndMonths() throws Exception {
		openDatePanel();
		// Hires 10, 20 and 35 days ago all fall outside the last week, so no rows are left.
		reload(R.id.ab_tv_week);
		// Choosing a range closes the date panel.
		assertEquals(View.GONE, bill.findViewById(R.id.ab_rl_selectBillDate).getVisibility());
		assertEquals("[]", names().toString());

		openDatePanel();
		// Within the last month, only the hires 10 and 20 days ago remain; the one 35 days ago
		// drops out.
		reload(R.id.ab_tv_month);
		assertEquals("[钱程, 赵敏]", names().toString());

		// 月份滚轮以标签上的年份为最后一年，默认标签须让今年可选
		Calendar from = daysAgo(20);
		// Start and end are the same day, so the range covers a single month.
		Calendar to = daysAgo(20);
		openDatePanel();
		pickMonth(R.id.ab_tv_timeStart, from);
		pickMonth(R.id.ab_tv_timeEnd, to);
		assertEquals(from.get(Calendar.YEAR) + "-" + (from.get(Calendar.MONTH) + 1), label(R.id.ab_tv_timeStart));
		reload(R.id.ab_btn_confirm);
		// The expected names depend on today's date, so they are worked out here: if today is the
		// 25th, 10 and 20 days ago fall in this month and 35 days ago falls in the previous one,
		// which gives [钱程, 赵敏].
		List<String> expected = new ArrayList<String>();
		String[] names = { "钱程", "赵敏", "王强" };
		int[] hired = { 10, 20, 35 };
		for (int i = 0; i < names.length; i++) {
			if (sameMonth(daysAgo(hired[i]), from)) {
				expected.add(names[i]);
			}
		}
		assertEquals(expected, names());
	}

	// ---------------------------------------------------------------- helpers

	private void chooseStatus(String label) throws Exception {
		bill.findViewById(R.id.ab_tv_label_bill).performClick();
		ListView styles = (ListView) bill.findViewById(R.id.ab_lv_selectBillStyle);
		assertEquals(View.VISIBLE, styles.getVisibility());
		// Clearing the footer makes waitLoaded wait for the reload that the choice triggers, not
		// for the text left by the earlier load.
		footer().setText("");
		for (int i = 0; i < styles.getAdapter().getCount(); i++) {
			if (label.equals(styles.getAdapter().getItem(i))) {
				// Only the position matters to the click, so no row view is passed.
				styles.performItemClick(null, i, i);
			}
		}
		assertEquals(View.GONE, styles.getVisibility());
		waitLoaded();
	}

	/** 点一下，等列表重新取完 */
	private void reload(int id) throws Exception {
		footer().setText("");
		bill.findViewById(id).performClick();
		waitLoaded();
	}

	private void waitLoaded() throws Exception {
		Waits.until(() -> "已全部加载".equals(footer().getText().toString()));
	}

	private TextView footer() {
		return (TextView) bill.findViewById(R.id.listview_foot_more);
	}

	private void openDatePanel() {
		bill.findViewById(R.id.ab_tv_label_date).performClick();
		assertEquals(View.VISIBLE, bill.findViewById(R.id.ab_rl_selectBillDate).getVisibility());
	}

	/** 点开月份，在滚轮上选出 when 的年月 */
	private void pickMonth(int labelId, Calendar when) {
		// The label reads year-month, and the part before the dash is the year.
		int shownYear = Integer.parseInt(label(labelId).split("-")[0]);
		bill.findViewById(labelId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(30 - (shownYear - when.get(Calendar.YEAR)));
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(when.get(Calendar.MONTH));
		dialog.dismiss();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (String row : rows()) {
			// The name is the text before the first space.
			names.add(row.split(" ")[0]);
		}
		return names;
	}

	/** 每行“被推荐人 …”：已付款行为“姓名 已付 金额”，待付款行为“姓名 推荐金 剩余天数 试用期” */
	private List<String> rows() {
		ItemAdapter adapter = (ItemAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Paid bills use BillRecommendPayItemView; every other row is read as the layout for
			// bills still waiting for payment.
			if (row instanceof BillRecommendPayItemView) {
				rows.add(name(row, R.id.ibrmp_tv_beRecommend) + " 已付 " + text(row, R.id.ibrmp_tv_amount));
			} else {
				rows.add(name(row, R.id.ibrmup_tv_beRecommend) + " " + text(row, R.id.ibrmup_getMoney) + " "
						+ text(row, R.id.ibrmup_tv_date) + " " + text(row, R.id.ibrmup_tv_note));
			}
		}
		return rows;
	}

	private static String name(View row, int id) {
		// Strips the label prefix so that only the person's name is left.
		return text(row, id).replace("被推荐人：", "");
	}

	private String label(int id) {
		return ((TextView) bill.findViewById(id)).getText().toString();
	}

	private static Calendar daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		// Subtracting days rolls back across month and year boundaries.
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c;
	}

	private static boolean sameMonth(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
	}
}
