/*
 * Robolectric tests for the wallet screens, run against a live backend. They cover the balance,
 * recharging through AliPay, withdrawing to a bank card, and the trading record filtered by type.
 * The wallet starts RechargeActy and BalanceTransferActy for a result. The tests build those
 * activities from the recorded intents, fill fields with Views.type, and hand the result back with
 * receiveResult so the wallet re-queries its balance. AliPay.answerPaidForTest sets whether a
 * payment reports success, and it is reset around every test. Balances are compared in whole
 * cents, parsed from the shown "x.xx元" text.
 */
package com.meltaro.jobhunting.acty.mycentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.meltaro.jobhunting.Views.text;
import static com.meltaro.jobhunting.Views.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.meltaro.jobhunting.Accounts;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.Waits;
import com.meltaro.jobhunting.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 钱包：余额、充值（支付宝替身默认未付款）、提现、交易记录 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Runs once before any test in the class, so every screen below has a backend to query.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		standin.BackendServer.ensureRunning();
	}

	/**
	 * Resetting both before and after means a test that switches AliPay to paid cannot affect the
	 * next test, in whatever order JUnit runs them.
	 */
	@Before
	@After
	public void unpaid() {
		AliPay.answerPaidForTest(false);
	}

	@Test
	public void rechargeIsNotPaidAndBalanceStays() throws Exception {
		// A new account's balance is zero, which pins the "0.00元" text both before and after the
		// unpaid recharge.
		Accounts.logIn(Accounts.register("123456"), "123456");
		MyWalletActy wallet = openWallet();
		assertEquals("0.00元", balance(wallet));

		// open() also checks that the wallet started RechargeActy for result with
		// REQUEST_RECHARGE. The wallet's result handling depends on that code.
		RechargeActy recharge = (RechargeActy) open(wallet, R.id.amw_btn_recharge, RechargeActy.class,
				Constant.StaticCode.REQUEST_RECHARGE);
		assertEquals("支付宝", text(recharge, R.id.arh_tv_bank));
		// With AliPay as the only method, the card-number row is hidden.
		assertEquals(View.GONE, recharge.findViewById(R.id.arh_rl_cardNum).getVisibility());
		type(recharge, R.id.arh_et_amount, "100");
		recharge.findViewById(R.id.arh_btn_transfer_balance).performClick();
		// Recharge finishes even when the payment is not completed; only the toast and the
		// unchanged balance show that nothing was paid.
		Waits.until(recharge::isFinishing);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());

		returnTo(wallet, recharge);
		assertEquals("0.00元", balance(wallet));
	}

	@Test
	public void rechargeAmountRulesAndPaidAnswer() throws Exception {
		Accounts.logIn("13800000002", "123456");
		RechargeActy recharge = Robolectric.buildActivity(RechargeActy.class).setup().get();
		// Empty text, a decimal, letters and a negative sign are each refused locally with the
		// same toast, and the screen stays open for every one of them.
		for (String amount : new String[] { "", "12.5", "abc", "-5" }) {
			type(recharge, R.id.arh_et_amount, amount);
			recharge.findViewById(R.id.arh_btn_transfer_balance).performClick();
			// The typed amount is the assertion message, so a failure names the input that slipped
			// through.
			assertEquals(amount, "请输入合法金额", ShadowToast.getTextOfLatestToast());
			assertFalse(recharge.isFinishing());
		}
		// Tapping the bank row only explains that AliPay is the sole option; no chooser opens.
		recharge.findViewById(R.id.arh_rl_bank).performClick();
		assertEquals("目前只支持支付宝支付，如有不便，敬请谅解！", ShadowToast.getTextOfLatestToast());

		// With AliPay now answering paid, the same submit path finishes the screen with RESULT_OK,
		// which the wallet uses to reload the balance.
		AliPay.answerPaidForTest(true);
		type(recharge, R.id.arh_et_amount, "20");
		recharge.findViewById(R.id.arh_btn_transfer_balance).performClick();
		Waits.until(recharge::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
	}

	@Test
	public void transferToBankLowersTheShownBalance() throws Exception {
		Accounts.logIn("13800000002", "123456");
		MyWalletActy wallet = openWallet();
		// The balance is held in cents so the later comparison is exact integer arithmetic.
		long before = cents(balance(wallet));

		BalanceTransferActy transfer = (BalanceTransferActy) open(wallet, R.id.amw_btn_withdraw_deposit,
				BalanceTransferActy.class, Constant.StaticCode.REQUEST_TRANSFER);
		pickBank(transfer, R.id.dsb_btn_ccb);
		assertEquals("中国建设银行", text(transfer, R.id.atb_tv_bank));
		type(transfer, R.id.atb_et_cardholder, "李娜");
		type(transfer, R.id.atb_et_cardNum, "6222020000000002");
		// An amount of "1" yuan is 100 cents, which is why the wait below expects the balance to
		// drop by exactly 100.
		type(transfer, R.id.atb_et_amount, "1");
		transfer.findViewById(R.id.atb_btn_transfer_balance).performClick();
		Waits.until(transfer::isFinishing);
		assertEquals("提现成功！", ShadowToast.getTextOfLatestToast());

		returnTo(wallet, transfer);
		// The balance is polled until it shows the lower value; for example 4900 cents before
		// gives 4800 after.
		Waits.until(() -> cents(balance(wallet)) == before - 100);
	}

	@Test
	public void transferChecksFieldsAndAmount() throws Exception {
		// A new account has a zero balance, which produces the server's insufficient-balance
		// answer at the end.
		Accounts.logIn(Accounts.register("123456"), "123456");
		BalanceTransferActy transfer = Robolectric.buildActivity(BalanceTransferActy.class).setup().get();
		// Each submit adds one more field. The expected toast names the first field still missing,
		// so this also pins the order of the checks: method, cardholder, card number, amount.
		submitExpecting(transfer, "请选择提现方式");
		pickBank(transfer, R.id.dsb_btn_icbc);
		submitExpecting(transfer, "请填写持卡人真实姓名");
		type(transfer, R.id.atb_et_cardholder, "张三");
		submitExpecting(transfer, "请填写银行卡号");
		type(transfer, R.id.atb_et_cardNum, "6222020000000003");
		submitExpecting(transfer, "请填写提现金额");
		type(transfer, R.id.atb_et_amount, "1.5");
		// "1.5" is refused locally before any request is made; only whole amounts get through to
		// the server.
		submitExpecting(transfer, "请输入合法金额");

		// 服务器拒绝：金额为 0、超过余额（新用户余额为 0）
		type(transfer, R.id.atb_et_amount, "0");
		// "0" and "5" pass the local check and are refused by the server, which is why
		// submitExpecting waits for the toast.
		submitExpecting(transfer, "提现金额必须大于0");
		type(transfer, R.id.atb_et_amount, "5");
		submitExpecting(transfer, "余额不足，当前可提现 0.00 元");
	}

	@Test
	public void tradingRecordListsTheUsersLogByType() throws Exception {
		// The seeded account has three money-log entries, one withdrawal and two incomes, so the
		// count and order are known.
		Accounts.logIn("13800000001", "123456");
		MyWalletActy wallet = openWallet();
		wallet.findViewById(R.id.amw_tv_trading_record).performClick();
		Intent next = shadowOf(wallet).getNextStartedActivity();
		TradingRecordActy record = Robolectric.buildActivity(TradingRecordActy.class, next).setup().get();
		ListView list = (ListView) record.findViewById(R.id.adr_lv_deal_record);
		// Rows are polled because the record list loads after the activity is set up.
		Waits.until(() -> rows(list).size() == 3);
		assertEquals("[银联提现 - 100.00, 推荐金收入 + 300.00, 支付宝充值 + 200.00]", rows(list).toString());
		assertEquals("已全部加载", text(record, R.id.listview_foot_more));

		// Each type choice reloads the list from the server; waiting on the new count keeps a
		// stale list from passing the check.
		chooseType(record, "充值");
		Waits.until(() -> rows(list).size() == 1);
		assertEquals("[支付宝充值 + 200.00]", rows(list).toString());
		chooseType(record, "已支付");
		Waits.until(() -> rows(list).size() == 2);
		assertEquals("[推荐金收入 + 300.00, 支付宝充值 + 200.00]", rows(list).toString());
		chooseType(record, "提现");
		Waits.until(() -> rows(list).size() == 1);
		assertEquals("[银联提现 - 100.00]", rows(list).toString());
	}

	// ---------------------------------------------------------------- helpers

	/** 我的页打开钱包的方式，等余额显示出来 */
	private static MyWalletActy openWallet() throws Exception {
		// The intent matches the one the profile page sends. setup() runs the lifecycle through
		// resume, which starts the balance query.
		MyWalletActy wallet = Robolectric.buildActivity(MyWalletActy.class,
				new Intent(RuntimeEnvironment.getApplication(), MyWalletActy.class)).setup().get();
		// The balance text contains a dot only once a value like "0.00元" has been set, so this
		// waits for the first query to finish.
		Waits.until(() -> balance(wallet).contains("."));
		return wallet;
	}

	/**
	 * Clicks the button, takes the recorded start-for-result, checks the target class and request
	 * code, and returns the built activity for the test to drive.
	 */
	private static Activity open(MyWalletActy wallet, int button, Class<? extends Activity> type, int requestCode) {
		wallet.findViewById(button).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(wallet).getNextStartedActivityForResult();
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return Robolectric.buildActivity(type, next.intent).setup().get();
	}

	/** 把结果交回钱包（它按 requestCode 重新查询余额） */
	private static void returnTo(MyWalletActy wallet, Activity finished) throws Exception {
		// Blanking the balance first lets the wait below detect the re-query. Otherwise the old
		// text would satisfy the wait immediately.
		accountNum(wallet).setText("");
		// Robolectric finds the request code by matching this intent against those the wallet
		// started. That is why the finished activity's own intent is passed along with its result
		// code.
		shadowOf(wallet).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), null);
		Waits.until(() -> !balance(wallet).isEmpty());
	}

	private static void pickBank(BalanceTransferActy transfer, int bank) {
		transfer.findViewById(R.id.atb_rl_bank).performClick();
		// The latest dialog is the bank chooser that the tap on the bank row just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(bank).performClick();
		// Choosing a bank must close the chooser; a dialog still showing would mean the choice was
		// not taken.
		assertFalse(dialog.isShowing());
	}

	private static void submitExpecting(BalanceTransferActy transfer, String toast) throws Exception {
		// Old toasts are cleared so the wait ends only on this submit's answer, whether it comes
		// from local validation or the server.
		ShadowToast.reset();
		transfer.findViewById(R.id.atb_btn_transfer_balance).performClick();
		Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// A refused submit must leave the screen open so the user can correct it.
		assertFalse(transfer.isFinishing());
	}

	private static void chooseType(TradingRecordActy record, String label) {
		// Tapping the label opens the list of record types; it must be visible before an option
		// can be picked.
		record.findViewById(R.id.adr_tv_label_record).performClick();
		ListView styles = (ListView) record.findViewById(R.id.adr_lv_selectRecordStyle);
		assertEquals(View.VISIBLE, styles.getVisibility());
		// The loop clicks the option whose text equals the label. Picking it must hide the list
		// again, which the assertion after the loop checks.
		for (int i = 0; i < styles.getAdapter().getCount(); i++) {
			if (label.equals(styles.getAdapter().getItem(i))) {
				styles.performItemClick(null, i, i);
			}
		}
		assertEquals(View.GONE, styles.getVisibility());
	}

	/** 每行“类型 金额” */
	private static List<String> rows(ListView list) {
		// Unwrapping the header/footer adapter leaves only data rows. getView with a null
		// convertView builds each row fresh from the item.
		ItemAdapter adapter = (ItemAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.ipd_tv_action)).getText() + " "
					+ ((TextView) row.findViewById(R.id.ipd_tv_sum)).getText());
		}
		return rows;
	}

	private static TextView accountNum(MyWalletActy wallet) {
		return (TextView) wallet.findViewById(R.id.amw_tv_account_num);
	}

	private static String balance(MyWalletActy wallet) {
		return accountNum(wallet).getText().toString();
	}

	/** "49.00元" → 4900 */
	private static long cents(String shown) {
		// The "元" suffix is stripped, the decimal point is moved two places right, and
		// longValueExact throws if any fraction remains. For example "0.50元" gives 50, and
		// "1.005元" would throw.
		return new java.math.BigDecimal(shown.replace("元", "")).movePointRight(2).longValueExact();
	}
}
