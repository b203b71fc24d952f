/*
 * Shows the user agreement screen with the title "用户协议" and closes it when the title bar's left
 * button is tapped. Every click is then passed on to the base class.
 */
package com.meltaro.jobhunting.acty.register;

import android.os.Bundle;
import android.view.View;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;

/**
 * 用户协议
 */
public class AgreeMentActy extends BaseActy {

	private static final String TAG = "AgreeMentActy";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_user_agreement);
		// The title bar is set up first. initVar and bindView do nothing yet.
		initView();
		initVar();
		bindView();
	}

	

	private void bindView() {
	}

	private void initView() {
		initTitleBar(R.id.aua_tb_title, "用户协议");
	}

	private void initVar() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title-bar button only finishes the activity. Other ids fall through to the base
		// handler.
		case R.id.it_btn_left:
			finish();
			break;
		}
		super.onClick(v);
	}

}
