/*
 * Lets the user set a new password for the phone number passed in the launching intent as
 * "phoneNum". The finish button checks the password's length, format and repetition in that order,
 * then fills the reusable request object and sends it. The screen closes after a successful reply,
 * and the back key asks for confirmation before leaving.
 */
package com.meltaro.jobhunting.acty.register;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.info.register.LosePassWordInfo;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.MyDialog;

import greendroid.interpolator.EasingType;
import greendroid.interpolator.ElasticInterpolator;

import org.json.JSONObject;

/**
 * 功能：重置密码
 */
public class ResetPasswdActy extends BaseActy {

  private Animation anim;
  protected final String TAG= "ResetPasswdActy";
  private EditText pass1ET; //第一次密码输入
  private EditText pass2ET; //第二次密码输入
  /**
   * Built once in the constructor and refilled on every submit, so each submit overwrites the
   * previous login name and password.
   */
  private LosePassWordInfo losePassWordInfo;//重置密码请求
  
  public ResetPasswdActy(){
    losePassWordInfo = new LosePassWordInfo();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.acty_forget_password2);
    initVar();
    findViews();
    bindViews();
  }
  
  private void initVar() {
    // Elastic slide-in replayed on the password fields when a check fails.
    anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
    ElasticInterpolator interpolator = new ElasticInterpolator(EasingType.Type.OUT, 0.3f, 0.2f);
    anim.setInterpolator(interpolator);
  }

  private void findViews() {
    initTitleBar(R.id.afp2_tb_title, "重置密码");
    pass1ET = (EditText) findViewById(R.id.afp2_et_inputpwd);
    pass2ET = (EditText) findViewById(R.id.afp2_et_reinputpwd);
    
    findViewById(R.id.afp2_btn_finish).setOnClickListener(this);
  }

  private void bindViews() {
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()){
      case R.id.afp2_btn_finish:
        String pass1 = pass1ET.getText().toString();
        String pass2 = pass2ET.getText().toString();
        // A password shorter than six characters clears both fields and returns focus to the
        // first; "abc12" (5 characters) stops here before the format check.
        if (pass1.length() < 6) {
          CustomToast.showToast(mContext, "您输入的密码长度必须大于等于6位");
          pass1ET.startAnimation(anim);
          pass1ET.requestFocus();
          pass1ET.setText("");
          pass2ET.setText("");
          return;
        }

        // The format check only sees passwords of six or more characters and, unlike the other
        // checks, leaves both fields as typed.
        if (!Util.checkPassword1(pass1)) {
          CustomToast.showToast(mContext, "您输入的的密码格式不对，请重新输入！");
          return;
        }

        if (!pass2.equals(pass1)) {
          CustomToast.showToast(mContext, "两次密码不一致");
          pass1ET.setText("");
          pass1ET.requestFocus();
          pass2ET.setText("");
          pass1ET.setFocusable(true);
          pass1ET.startAnimation(anim);
          pass2ET.startAnimation(anim);
          return;
        }
        
        // getStringExtra returns null when the launcher set no "phoneNum", and that null becomes
        // the login name.
        String loginName = getIntent().getStringExtra("phoneNum");
        losePassWordInfo.setLoginName(loginName);
        losePassWordInfo.setNewPassWord(pass1);

        ApiManager apiManager = ApiManager.getInstance();
        apiManager.request(losePassWordInfo, new AbsOnRequestListener(mContext) {
          @Override
          public void onRequestSuccess(int result, JSONObject jsonObject) {
            super.onRequestSuccess(result, jsonObject);
            try {
              // Only result 0 shows the confirmation toast, but the screen closes after any
              // successful callback.
              if(result == 0 ){
                CustomToast.showToast(mContext, "修改成功！");
              }
              finish();
            } catch (Exception e) {
              HWLog.e("ResetPasswdActy" ,"onRequestSuccess方法中-------->：" );
            }
          }
          
          @Override
          public void onRequestFail(int result, JSONObject jsonObject) {
            // Failure and timeout only defer to the base listener; neither calls finish here, so
            // the screen remains for another try.
            super.onRequestFail(result, jsonObject);
          }
          
          @Override
          public void onRequestTimeOut(int result, JSONObject jsonObject) {
            super.onRequestTimeOut(result, jsonObject);
          }
        });

        break;
      
      // The title bar's left button closes at once, while the back key asks first.
      case R.id.it_btn_left:
        finish();
        break;
        
    }
  }
  
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and opens the exit dialog; every other key gets the default handling.
    boolean result = true;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        showExitDlg();
        break;
      default:
        result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  private void showExitDlg() {
    final MyDialog customDialog = Util.getDialog(mContext, "提示",
        "确定放弃修改吗？", "确定", "取消");

    // Confirming dismisses the dialog and closes the screen, discarding what was typed; cancelling
    // only dismisses it.
    customDialog.setOnClickListener(R.id.ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        customDialog.dismiss();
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
