/*
 * Displays the current user's profile from the app's UserItem. It turns stored city, area and job
 * codes into names through AreaDBManage and loads the avatar image asynchronously. bindView both
 * registers the edit button and fills every view. initVar must run first so that areaDBManage is
 * set. When the edit screen returns RESULT_OK, bindView runs again and re-reads whatever the
 * UserItem holds at that moment.
 */
package com.meltaro.jobhunting.acty.mycentre;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.SyncImageLoader;

public class PersonalDataActy extends BaseActy{
	protected final String TAG="PersonalDataActy";
	private ApiManager apiManager;
	private AreaDBManage areaDBManage;
	
	private ImageView headerIV;
	private TextView accountTV;
	private TextView userNameTV;
	private TextView identityTV;
	private TextView sexTV;
	private TextView occupationTV;
	private TextView areaTV;
	private Button editDataBN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_personal_data);
		
		initVar();		
		initView();
		bindView();
	}
	
	/**
	 * bindView's code-to-name lookups depend on areaDBManage, so this must run before bindView.
	 */
	private void initVar() {
		apiManager=ApiManager.getInstance();
		areaDBManage = getJobHuntingApp().getAreaDBManage();
	}

	private void initView() {
		initTitleBar(R.id.apda_tb_title, "个人资料");
		headerIV=(ImageView) findViewById(R.id.apda_iv_userHead);
		accountTV=(TextView) findViewById(R.id.apda_tv_accountNum);
		userNameTV=(TextView) findViewById(R.id.apda_tv_usernameNum);
		identityTV=(TextView) findViewById(R.id.apda_tv_identityNum);
		sexTV=(TextView) findViewById(R.id.apda_tv_sexNum);
		occupationTV=(TextView) findViewById(R.id.apda_tv_occupationNum);
		areaTV=(TextView)findViewById(R.id.apda_tv_areaNum);
		editDataBN=(Button) findViewById(R.id.apda_btn_editData);
		
		
		
				
	}

	private void bindView() {
		editDataBN.setOnClickListener(this);
		
		UserItem userItem = getJobHuntingApp().getUserItem();
		
		// Each lookup has its own try block. An exception in one leaves only that string empty
		// while the other lookups still resolve.
		String cityStr = "";//地区:
		try {
			String cityCode = userItem.getCity_code();
			cityStr = areaDBManage.getCity(cityCode).getName();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		String areaStr = "";
		try {
			String areaCode = userItem.getArea_code();
			areaStr = areaDBManage.getCity(areaCode).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String postStr="";
		try {
			String postCode = userItem.getJobType();
			postStr = areaDBManage.getJob(postCode).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
		// The image URL is Constant.downalImageUrl followed by the user's picture path. If the
		// load fails, the default head drawable is shown instead of a blank image.
		String headerPic=Constant.downalImageUrl+userItem.getPicPath();
		
		SyncImageLoader.getInstance(mContext).loadZoomImage(headerPic, new SyncImageLoader.OnloadImage() {
			
			@Override
			public void loadFinish(Bitmap bitmap) {
				headerIV.setImageBitmap(bitmap);
			}
			
			@Override
			public void loadFail(boolean hasNet) {
				headerIV.setImageResource(R.drawable.fml_iv_default_head);
			}
		}, headerIV);
		
	
		
		String userNameStr = userItem.getName();//姓名
		String identityStr = userItem.getCard();//身份证号
		String sexCode = userItem.getSex();//性别
		// Sex code "1" maps to 男 and "2" to 女. Any other value, including null, shows an empty
		// string.
		String sexStr="";
		if ("1".equals(sexCode)) {
			sexStr = "男";
		} else if ("2".equals(sexCode)) {
			sexStr = "女";
		}
		
		String telephoneStr = userItem.getPhone();//帐号
		
		accountTV.setText(telephoneStr);
		userNameTV.setText(userNameStr);
		identityTV.setText(identityStr);
		sexTV.setText(sexStr);
		occupationTV.setText(postStr);
		
		// With both names, the label reads "city-area", for example "X-Y". With only a city, it
		// shows the city alone. If the city is empty, setText is not called, so on a rerun the
		// view keeps its earlier text.
		if (!TextUtils.isEmpty(cityStr) && !TextUtils.isEmpty(areaStr)) {
			areaTV.setText(cityStr + "-" + areaStr);
		} else if (!TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
			areaTV.setText(cityStr);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A confirmed edit refreshes the screen by rerunning bindView, which also registers
			// the edit button's listener again.
			if ((requestCode == Constant.StaticCode.REQUEST_CHANGED_DATA && resultCode == RESULT_OK)) {
				bindView();
			}
		} catch (Exception e) {
			HWLog.e(TAG,"onActivityResult-------------------------------->"+e);
		}
	
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.apda_btn_editData:
				// The edit screen is started for a result so that onActivityResult can tell when
				// the profile should be redrawn.
				Intent intentChangedData = new Intent(mContext,ChangePersonalDataActy.class);
				startActivityForResult(intentChangedData, Constant.StaticCode.REQUEST_CHANGED_DATA);
				break;
			case R.id.it_btn_left:
				finish();
				break;
		}
	}
}
