/*
 * Collects a withdrawal bank, cardholder name, card number and whole-number amount, then sends
 * them as one withdrawal request. The bank is picked from a bottom dialog whose buttons write the
 * bank name and icon into withdrawStyleTV. withdraw later reads that same text back as the bank
 * field, so the label also holds the selection. withdraw checks the fields in a fixed order and
 * stops at the first problem with a toast; only when every check passes does it fill the shared
 * GetMoneyInfo and call ApiManager. A result of 0 closes the screen with RESULT_OK, and any other
 * result keeps the form open for another try.
 */
package com.meltaro.jobhunting.acty.mycentre;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.info.mycentre.GetMoneyInfo;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.IdentityCardTextWatcher;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.BottomDialog;

import org.json.JSONObject;

/**
 * Description：余额提现
 */
public class BalanceTransferActy extends BaseActy {
    protected final String TAG = "BalanceTransferActy";
    private RelativeLayout selectWithdrawStyleRL;
    private TextView withdrawStyleTV;
    private EditText userNameET;
    private EditText cardNumET;
    private EditText withdrawNumET;
    private Button finishBN;
    /**
     * One request object for the whole life of the screen. Each submit overwrites all five of its
     * fields before sending.
     */
    private GetMoneyInfo getMoneyInfo = new GetMoneyInfo();
    /**
     * Set in initVar, which onCreate runs before any click can reach withdraw.
     */
    private ApiManager apiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_transfer_balance);
        initVar();
        initView();
        // bindView uses the views found in initView, so these calls must stay in this order.
        bindView();
    }

    private void initVar() {
        apiManager = ApiManager.getInstance();
    }

    private void initView() {
        initTitleBar(R.id.atb_tb_title, "提现");
        selectWithdrawStyleRL = (RelativeLayout) findViewById(R.id.atb_rl_bank);
        withdrawStyleTV = (TextView) findViewById(R.id.atb_tv_bank);
        userNameET = (EditText) findViewById(R.id.atb_et_cardholder);
        cardNumET = (EditText) findViewById(R.id.atb_et_cardNum);
        withdrawNumET = (EditText) findViewById(R.id.atb_et_amount);
        finishBN = (Button) findViewById(R.id.atb_btn_transfer_balance);
        cardNumET.addTextChangedListener(new IdentityCardTextWatcher(cardNumET));
    }


    /**
     * The activity itself is the click listener, and onClick routes each click by view id.
     */
    private void bindView() {
        selectWithdrawStyleRL.setOnClickListener(this);
        finishBN.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atb_rl_bank:
                selectWithdrawStyle();
                break;
            case R.id.atb_btn_transfer_balance:
                withdraw();
                break;
            // Closes without setting a result, unlike a successful withdrawal, which reports
            // RESULT_OK.
            case R.id.it_btn_left:
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void withdraw() {
        // The bank is read back from the label the dialog writes into, so an empty label means no
        // bank was chosen.
        String bankStr = withdrawStyleTV.getText().toString();
        String userNameStr = userNameET.getText().toString();
        String cardNumStr = cardNumET.getText().toString();
        String withdrawNumStr = withdrawNumET.getText().toString();

        // Checks run in this order, and only the first failing one shows a toast. For example,
        // with a bank chosen and the name and card filled in, an amount of "12.5" passes the empty
        // checks but fails isDigitsOnly on the dot, so the invalid-amount toast shows and nothing
        // is sent. An amount of "100" passes every check.
        if (TextUtils.isEmpty(bankStr)) {
            CustomToast.showToast(mContext, "请选择提现方式");
        } else if (TextUtils.isEmpty(userNameStr)) {
            CustomToast.showToast(mContext, "请填写持卡人真实姓名");
        } else if (TextUtils.isEmpty(cardNumStr)) {
            CustomToast.showToast(mContext, "请填写银行卡号");
        } else if (TextUtils.isEmpty(withdrawNumStr)) {
            CustomToast.showToast(mContext, "请填写提现金额");
        } else if (!TextUtils.isDigitsOnly(withdrawNumStr)) {
            CustomToast.showToast(mContext, "请输入合法金额");
        } else {

            getMoneyInfo.setAccount(cardNumStr);
            getMoneyInfo.setBank(bankStr);
            // The amount is sent as the digit string the user typed, with no conversion to a
            // number.
            getMoneyInfo.setMoney(withdrawNumStr);
            getMoneyInfo.setName(userNameStr);
            // Type is fixed at "1" for every request sent from this screen.
            getMoneyInfo.setType("1");

            apiManager.request(getMoneyInfo, new AbsOnRequestListener(mContext) {
                @Override
                public void onRequestSuccess(int result, JSONObject jsonObject) {
                    super.onRequestSuccess(result, jsonObject);
                    try {
                        // A result of 0 counts as success, so the caller receives RESULT_OK and
                        // this screen closes. Any other code leaves the form filled in for a
                        // retry. Exceptions in this handler are only logged.
                        if (result == 0) {
                            CustomToast.showToast(mContext, "提现成功！");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            CustomToast.showToast(mContext, "提现失败，请重试！");
                        }
                    } catch (Exception e) {
                        HWLog.e(TAG, "onRequestSuccess" + "方法中" + "-------->：");
                    }
                }
            });
        }
    }

    /**
     * 选择提现方式
     */
    private void selectWithdrawStyle() {
        // Each of the five bank buttons writes its bank name and icon into withdrawStyleTV and
        // then dismisses the dialog. The name written there becomes the bank field that withdraw
        // sends.
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_select_bank, null);
        Button icbcBN = (Button) view.findViewById(R.id.dsb_btn_icbc);
        Button abchinaBN = (Button) view.findViewById(R.id.dsb_btn_abchina);
        Button ccbBN = (Button) view.findViewById(R.id.dsb_btn_ccb);
        Button psbcBN = (Button) view.findViewById(R.id.dsb_btn_psbc);
        Button bocBN = (Button) view.findViewById(R.id.dsb_btn_boc);
        Button cancelBN = (Button) view.findViewById(R.id.dsb_btn_cancel);
        // Full width, with the height wrapping the buttons.
        final BottomDialog bottomDialog = new BottomDialog(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomDialog.show();
        icbcBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawStyleTV.setText("中国工商银行");
                withdrawStyleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bank_icbc, 0, 0, 0);
                // Every bank button applies the same icon spacing, so choosing again keeps the
                // label layout unchanged.
                withdrawStyleTV.setCompoundDrawablePadding((int) Util.dip2px(mContext, 50.0F));
                bottomDialog.dismiss();
            }
        });

        abchinaBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawStyleTV.setText("中国农业银行");
                withdrawStyleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bank_abchina, 0, 0, 0);
                withdrawStyleTV.setCompoundDrawablePadding((int) Util.dip2px(mContext, 50.0F));
                bottomDialog.dismiss();
            }
        });

        ccbBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawStyleTV.setText("中国建设银行");
                withdrawStyleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bank_ccb, 0, 0, 0);
                withdrawStyleTV.setCompoundDrawablePadding((int) Util.dip2px(mContext, 50.0F));
                bottomDialog.dismiss();
            }
        });

        psbcBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawStyleTV.setText("中国邮政储蓄银行");
                withdrawStyleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bank_psbc, 0, 0, 0);
                withdrawStyleTV.setCompoundDrawablePadding((int) Util.dip2px(mContext, 50.0F));
                bottomDialog.dismiss();
            }
        });

        bocBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawStyleTV.setText("中国银行");
                withdrawStyleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bank_boc, 0, 0, 0);
                withdrawStyleTV.setCompoundDrawablePadding((int) Util.dip2px(mContext, 50.0F));
                bottomDialog.dismiss();
            }
        });

        // Cancel only closes the dialog and leaves any earlier choice in the label.
        cancelBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }

}
