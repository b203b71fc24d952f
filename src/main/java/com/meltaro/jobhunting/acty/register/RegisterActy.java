/*
 * Drives the account sign-up screen: the view setup binds the form fields, checks on focus loss
 * whether the typed phone number is already registered, gates the register button on the agreement
 * checkbox and turns the tail of the agreement text into a link. Tapping the register button
 * validates the form in a fixed order. It stops at the first failure with a toast and a replay of
 * the slide-in animation on the failing field, then posts every field to the registration API. A
 * successful reply stores the returned user on the application and opens the main screen. Back, or
 * the title bar's left button, leaves at once when the phone field is empty and otherwise asks
 * first.
 */
package com.meltaro.jobhunting.acty.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.api.RequestMap;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.ProgressDialogUtil;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.MyDialog;

import greendroid.interpolator.EasingType;
import greendroid.interpolator.ElasticInterpolator;

import org.json.JSONObject;

public class RegisterActy extends BaseActy {

  private AutoCompleteTextView phoneActv;
  private EditText nameET;
  private EditText zhichengET;
  private EditText emailET;
  private EditText yiyuanET;
  private EditText passwordET;
  private EditText repeatET;
  private Button registBN;
  /**
   * Slide-in animation with an elastic interpolator, replayed on whichever field fails validation;
   * one instance is shared by all fields.
   */
  private Animation anim;
  private CheckBox checkBox;// 同意协议的复选框
  private ApiManager apiManager;
  private TextView agreeMentTV; // 服务条款

  private Interpolator interpolator;
  private TextView bigCategoryTV;
  private TextView smallCategoryTV;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.acty_register);
    // initVar must run before findView, because the listeners built there call apiManager.
    initVar();
    findView();
  }

  private void initVar() {
    apiManager = ApiManager.getInstance();
  }

  private void findView() {
    initTitleBar(R.id.ar_include_title, "注册帐号");
    phoneActv = (AutoCompleteTextView) findViewById(R.id.ar_actv_phone);
    passwordET = (EditText) findViewById(R.id.ar_et_password);
    repeatET = (EditText) findViewById(R.id.ar_et_repeat);
    nameET = (EditText) findViewById(R.id.ar_et_name);
    zhichengET = (EditText) findViewById(R.id.ar_et_birthday);
    emailET = (EditText) findViewById(R.id.ar_et_email);
    yiyuanET = (EditText) findViewById(R.id.ar_et_yiyuan);
    bigCategoryTV = (TextView) findViewById(R.id.ar_tv_bigCategory);
    smallCategoryTV = (TextView) findViewById(R.id.ar_tv_smallCategory);
    bigCategoryTV.setOnClickListener(this);
    smallCategoryTV.setOnClickListener(this);

    agreeMentTV = (TextView) findViewById(R.id.ar_tv_agreement);
    checkBox = (CheckBox) findViewById(R.id.ar_cb_checkbox);
    registBN = (Button) findViewById(R.id.ar_btn_ok);
    registBN.setOnClickListener(this);

    phoneActv.setOnClickListener(this);
    findViewById(R.id.ar_et_password).setOnClickListener(this);
    findViewById(R.id.ar_et_repeat).setOnClickListener(this);
    findViewById(R.id.ar_tv_bigCategory).setOnClickListener(this);
    findViewById(R.id.ar_tv_smallCategory).setOnClickListener(this);

    // Only a loss of focus with non-empty text triggers the existence lookup, so moving into the
    // field or leaving it blank sends no request.
    phoneActv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        HWLog.i("RegisterActy", "RegisterActivity.intview().onFocusChange方法---hasFocus--->"
            + hasFocus);
        String account = phoneActv.getText().toString();
        if (!hasFocus && !TextUtils.isEmpty(account)) {
          RequestMap requestMap = new RequestMap(ApiManager.URL_isExist);
          requestMap.put("userName", account);
          apiManager.request(requestMap, new AbsOnRequestListener(mContext) {
            @Override
            public void onRequestSuccess(int result, JSONObject jsonObject) {
              try {
                // A taken account is reported as the string "1" in isExist; any other value leaves
                // the field alone, and a missing key makes getString throw, which is only logged.
                if ("1".equals(jsonObject.getString("isExist"))) {
                  CustomToast.showToast(mContext, "该账号已经被注册");
                  // anim is assigned further down in findView, but this runs inside a network
                  // reply after a later focus change, so it is already set.
                  phoneActv.startAnimation(anim);
                }
              } catch (Exception e) {
                HWLog.e("BaseActivity", "onRequestSuccess方法中-------->：");
              }
            }
          });
        }
      }
    });

    anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
    // The same interpolator instance drives every replay of anim on this screen.
    interpolator = new ElasticInterpolator(EasingType.Type.OUT, 0.3f, 0.2f);
    anim.setInterpolator(interpolator);

    // 如果同意协议按钮未选中，则注册按钮不可单击
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the agreement stops the register button from reacting to taps and turns its
        // text red; checking restores clicks and white text. onClick never reads checkBox, so this
        // is the only agreement gate.
        if (!isChecked) {
          registBN.setClickable(false);
          registBN.setTextColor(Color.RED);
        } else {
          registBN.setClickable(true);
          registBN.setTextColor(Color.WHITE);
        }
      }
    });

    // 为关注协议添加链接
    String content = agreeMentTV.getText().toString();
    // The link runs from the first occurrence of the terms phrase to the end of the text; for a
    // 20-character text with the phrase at index 12, the spans cover 12 to 20. If the phrase is
    // absent, indexOf gives -1 and the text stays plain.
    int start = content.indexOf("医林客相关服务条款");
    int end = content.length();
    if (start != -1 && end != -1) {
      SpannableString spStr = new SpannableString(content);
      // Clicking a URLSpan starts a view intent for this custom-scheme URI, so the activity
      // handling that scheme shows the terms.
      spStr.setSpan(new URLSpan("seeAgreeMent://yilingke.view/index.html"), start, end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ea6f2e")),
          start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      agreeMentTV.setText(spStr);
      // Without LinkMovementMethod the TextView would draw the span but never deliver clicks to
      // it.
      agreeMentTV.setMovementMethod(LinkMovementMethod.getInstance());

    }

  }

  @Override
  public void onClick(View v) {
    // This activity is the listener for several views, so the view id selects the action.
    switch (v.getId()) {

      case R.id.ar_btn_ok: {
        String passwd = passwordET.getText().toString();
        String confirmPasswd = repeatET.getText().toString();

        // Checks run as network, phone format, password length, password match, name, email, and
        // only the first failure is reported; job title and hospital are never checked and may be
        // sent empty.
        if (!Util.hasNet(mContext)) {
          CustomToast.showToast(mContext, "没有网络");
          return;
        }

        // 检查手机号码的格式
        String account = phoneActv.getText().toString();
        if (!Util.checkPhoneNum(account)) {
          CustomToast.showToast(mContext, "请输入正确的手机号注册");
          phoneActv.startAnimation(anim);
          return;
        }

        // Either password failure clears both fields so the pair is retyped; "12345" fails here,
        // while "123456" with "123457" passes length but fails the match.
        if (passwd.length() < 6) {
          CustomToast.showToast(mContext, "您输入的密码长度必须大于等于6位");
          passwordET.startAnimation(anim);
          passwordET.setText("");
          repeatET.setText("");
          return;
        } else if (!passwd.equals(confirmPasswd)) {
          CustomToast.showToast(mContext, "两次密码不一致");
          passwordET.setText("");
          repeatET.setText("");
          passwordET.startAnimation(anim);
          repeatET.startAnimation(anim);
          return;

        }

        // 检查 用户名
        if (TextUtils.isEmpty(nameET.getText().toString())) {
          CustomToast.showToast(mContext, "姓名不能为空");
          nameET.startAnimation(anim);
          return;
        }

        // 检查 用户邮箱
        if (!Util.checkEmail(emailET.getText().toString())) {
          CustomToast.showToast(mContext, "请输入正确的邮箱");
          emailET.startAnimation(anim);
          return;
        }

        // The progress dialog appears only after every check has passed.
        ProgressDialogUtil.startProgressBar(mContext, "正在发送请求...");

        RequestMap requestMap = new RequestMap(ApiManager.URL_registUpdate);
        // regionType is always "0"; the other entries are the raw text of each field, password
        // included.
        requestMap.put("regionType", "0");
        requestMap.put("userName", account);
        requestMap.put("passWord", passwd);
        requestMap.put("nickName", nameET.getText().toString());
        requestMap.put("jobTitle", zhichengET.getText().toString());
        requestMap.put("email", emailET.getText().toString());
        requestMap.put("hospitalName", yiyuanET.getText().toString());

        apiManager.request(requestMap, new AbsOnRequestListener(mContext) {
          @Override
          public void onRequestSuccess(int result, JSONObject jsonObject) {
            super.onRequestSuccess(result, jsonObject);
            try {
              // The reply's userItem object is converted through Gson into a UserItem and kept as
              // the app's current user.
              UserItem memberItem = BaseInfo.gson.fromJson(jsonObject.getJSONObject("userItem")
                  .toString(), UserItem.class);
              JobHuntingApp.getInstance().setUserItem(memberItem);
              CustomToast.showToast(mContext, "登陆成功");
              Intent intent = new Intent(mContext, MainControlActy.class);
              startActivity(intent);
              finish();
            } catch (Exception e) {
              HWLog.e("BaseActivity", "onRequestSuccess方法中-------->：");
            }
            // These lines run after the try block whether or not parsing succeeded, so a reply
            // without a usable userItem still shows this toast and closes the screen, just without
            // opening the main screen.
            CustomToast.showToast(mContext, "注册成功");
            finish();
          }

        });
      }
        break;

      case R.id.tb_btn_left:
        // The title bar's left button shares the back key's leave-or-confirm logic.
        showCancelDlg();
        break;
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      // Returning true stops the default back handling from closing the screen.
      case KeyEvent.KEYCODE_BACK:
        showCancelDlg();
        // the dialog decides whether to leave
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /** 退出注册的对话框 **/
  private void showCancelDlg() {
    // With an empty phone field the keyboard is hidden and the screen closes without asking, even
    // if other fields hold text; any phone text brings up the confirmation dialog.
    if (TextUtils.isEmpty(phoneActv.getText())) {
      Util.closeInput(mContext);
      finish();
    } else {
      final MyDialog customDialog = Util.getDialog(mContext, "提示", "取消注册吗？", "确定", "取消");

      customDialog.setOnClickListener(R.id.ok, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          customDialog.dismiss();
          Util.closeInput(mContext);
          finish();
        }
      });

      customDialog.setOnClickListener(R.id.cancel, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          customDialog.dismiss();
        }
      });
      customDialog.show();
    }
  }

  @Override
  protected void onDestroy() {
    // Pending messages and callbacks on the inherited handler are dropped before it is cleared, so
    // none run against the destroyed activity.
    mHandler.removeCallbacksAndMessages(null);
    mHandler = null;
    phoneActv = null;
    anim = null;
    checkBox = null;
    passwordET = null;
    repeatET = null;

    agreeMentTV = null;
    super.onDestroy();

  }

}
