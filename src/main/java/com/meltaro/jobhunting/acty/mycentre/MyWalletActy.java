/*
 * Shows the signed-in user's account balance and links to the withdraw, bill, trading-record and
 * recharge screens. onCreate calls initVar, initView, bindView and getMyBalance in that order,
 * because getMyBalance needs the ApiManager and the "account" preferences from initVar and the
 * balance label from initView. The balance is fetched from the server when the screen opens. It is
 * fetched again when the withdraw or recharge screen returns RESULT_OK. Each fetched amount is
 * written to the label and saved under "my_money" in the "account" preferences.
 */
package com.meltaro.jobhunting.acty.mycentre;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.info.mycentre.QueryMyAccountInfo;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.HWLog;

import org.json.JSONObject;

public class MyWalletActy extends BaseActy {
	protected  static final String TAG="MyWalletActy";
	private ApiManager apiManager;
	private SharedPreferences myAccount;
	private TextView accountNumTV;
	private Button withdrawDepositBN;//提现
	private TextView billTV;//我的账单
	private TextView tradingRecordTV;//交易记录
	private Button rechargeBN;//充值
	/**
	 * One query object is reused for every balance request, and getMyBalance overwrites its user
	 * id each time.
	 */
	private QueryMyAccountInfo queryMyAccountInfo=new QueryMyAccountInfo();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_my_wallet);
		initVar();
		initView();
		bindView();
		getMyBalance();
	}

	private void initVar() {
		apiManager = ApiManager.getInstance();
		myAccount = ConfigSPF.getInstance().getConfigSPF("account");
	}
	
	private void initView() {
		initTitleBar(R.id.amw_tb_title,"我的钱包");
		accountNumTV=(TextView) findViewById(R.id.amw_tv_account_num);
		withdrawDepositBN=(Button) findViewById(R.id.amw_btn_withdraw_deposit);
		billTV=(TextView) findViewById(R.id.amw_tv_bill);
		tradingRecordTV=(TextView) findViewById(R.id.amw_tv_trading_record);
		rechargeBN=(Button) findViewById(R.id.amw_btn_recharge);
		
	}


	private void bindView() {
		withdrawDepositBN.setOnClickListener(this);
		billTV.setOnClickListener(this);
		tradingRecordTV.setOnClickListener(this);
		rechargeBN.setOnClickListener(this);
		 

	}

	
	
	/**
	 * The editor is created before the request and declared final so the anonymous listener can
	 * use it. The label changes only inside the callback. For example, a response with money
	 * "12.50" shows "12.50元" and stores "12.50" under "my_money". If "money" is absent, getString
	 * throws, the error is logged, and neither the label nor the preference changes.
	 */
	private void getMyBalance() {
		final SharedPreferences.Editor editor = myAccount.edit();
		UserItem userItem=getJobHuntingApp().getUserItem();
		String userId=userItem.getId();
		queryMyAccountInfo.setUserId(userId);
		apiManager.request(queryMyAccountInfo, new AbsOnRequestListener(mContext) {

			@Override
			public void onRequestSuccess(int result, JSONObject jsonObject) {
				super.onRequestSuccess(result, jsonObject);
				try {
					String money = jsonObject.getString("money");
					accountNumTV.setText(money + "元");
					editor.putString("my_money", money);
					// commit writes the preference synchronously on the callback's thread.
					editor.commit();
					
				} catch (Exception e) {
					HWLog.e(TAG,"onRequestSuccess方法中-------->：");
				}
			}
		});

	}

	
	
	

	
	
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if ((requestCode == Constant.StaticCode.REQUEST_TRANSFER && resultCode == RESULT_OK)) {
				getMyBalance();
			}
			if ((requestCode == Constant.StaticCode.REQUEST_RECHARGE && resultCode == RESULT_OK)) {
				getMyBalance();
			}
		} catch (Exception e) {
			HWLog.e(TAG, "onActivityResult-------------------------------->" + e);
		}

	}
	 
	

	@Override
	public void onClick(View v) {
		// Only withdraw and recharge are started for a result, so only they can trigger a balance
		// reload. Returning from the bill or trading-record screen does not refresh the amount.
		switch (v.getId()) {
			//余额提现
			case R.id.amw_btn_withdraw_deposit:
				Intent intentTransfer = new Intent(mContext,BalanceTransferActy.class);
				startActivityForResult(intentTransfer, Constant.StaticCode.REQUEST_TRANSFER);
				break;
			//我的账单
			case R.id.amw_tv_bill:
				Intent intentBill = new Intent(mContext,MyBillActy.class);
				startActivity(intentBill);
				break;
			//交易记录
			case R.id.amw_tv_trading_record:
				Intent intentTradingRecord = new Intent(mContext,TradingRecordActy.class);
				startActivity(intentTradingRecord);
				break;
			//充值
			case R.id.amw_btn_recharge:
				Intent intentRecharge = new Intent(mContext,RechargeActy.class);
				startActivityForResult(intentRecharge,Constant.StaticCode.REQUEST_RECHARGE);
				break;
			//返回
			case R.id.it_btn_left:
				finish();
				break;
		}
	}
	
	

	
	
}
