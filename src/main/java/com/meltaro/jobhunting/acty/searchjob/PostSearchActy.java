/*
 * Collects job-search filters (keyword, city/area, sex, education, posting date) and returns them
 * to the calling screen. onCreate runs initVar, initView and bindView in order, and bindView also
 * reads the current city name from the launching intent. The sex, education and date dialogs each
 * set a label and a code field. The area picker activity returns city and area codes through
 * onActivityResult. finishSearch puts the keyword and every code into a result intent under the
 * public KEY_* names and finishes with RESULT_OK. Filters never picked travel as null extras.
 */
package com.meltaro.jobhunting.acty.searchjob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.acty.share.SelectCityAndAreaActy;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.widget.BottomDialog;

/**
 * 岗位搜索
 * 
 */
public class PostSearchActy extends BaseActy {
	
	protected static final String TAG = "PostSearchActy";
	/**
	 * These result-extra names are public so that the caller reading the result uses the same
	 * keys.
	 */
	public static final String KEY_SEX_CODE = "KEY_SEX_CODE";
	public static final String KEY_EDU_CODE = "KEY_EDU_CODE";
	public static final String KEY_TIME_CODE = "KEY_TIME_CODE";
	public static final String KEY_WORD_CODE = "KEY_WORD_CODE";
	public static final String KEY_CITY_CODE = "KEY_CITY_CODE";
	public static final String KEY_AREA_CODE = "KEY_AREA_CODE";
	
	private String SEX_CODE;//性别code
	private String EDU_CODE;//学历code
	private String TIME_CODE;//日期code
	private String WORD_CODE;//搜索关键词
	
	/**
	 * Read from the launching intent's cityName extra and passed to the area picker as nowCity.
	 */
	private String CITY_NAME;
	/**
	 * Stays null until the area picker returns.
	 */
	private String CITY_CODE;
	private String AREA_CODE;
	
	private EditText postSearchET;
	private TextView areaTV;
	private TextView sexTV;
	private TextView eduTV;
	private TextView timeTV;
	private Button searchBN;
	
	private AreaDBManage areaDBManage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_post_search);

		initVar();
		initView();
		bindView();
	}
	
	private void initVar() {
		areaDBManage = getJobHuntingApp().getInstance().getAreaDBManage();
	}
	
	private void initView() {
		initTitleBar(R.id.aps_tb_title, "工作岗位搜索");
		postSearchET = (EditText)findViewById(R.id.aps_et_search_post);
		areaTV = (TextView)findViewById(R.id.aps_tv_area_select);
		sexTV = (TextView)findViewById(R.id.aps_tv_sex_select);
		eduTV = (TextView)findViewById(R.id.aps_tv_edu_select);
		timeTV = (TextView)findViewById(R.id.aps_tv_time_select);
		searchBN = (Button)findViewById(R.id.aps_btn_search);
	}

	private void bindView() {
		areaTV.setOnClickListener(this);
		sexTV.setOnClickListener(this);
		eduTV.setOnClickListener(this);
		timeTV.setOnClickListener(this);
		searchBN.setOnClickListener(this);
		
		Intent intent = getIntent();
		// The launching intent must carry extras. getExtras() returns null when there are none,
		// and this line would then throw.
		CITY_NAME = intent.getExtras().getString("cityName");
		
	}

	
	
	private void selectSex(){
		View view = LayoutInflater.from(PostSearchActy.this).inflate(R.layout.dlg_select_sex, null);
		Button manBN = (Button)view.findViewById(R.id.dss_btn_yes);
		Button womanBN = (Button)view.findViewById(R.id.dss_btn_no);
		
		final BottomDialog bottomDialog = new BottomDialog(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomDialog.show();//显示这个底部弹出框

		manBN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sexTV.setText("男");
				// Uses the same sex codes as the registration form: "1" for 男 and "2" for 女.
				SEX_CODE = "1";
				bottomDialog.dismiss();
			}
		});
		womanBN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sexTV.setText("女");
				SEX_CODE = "2";
				bottomDialog.dismiss();
			}
		});
	}
	
	/**
	 * Education codes are 1-based positions in select_edu, so picking the second entry stores "2".
	 * Picking "不限" stores an empty code.
	 */
	private void selectEdu(){
		View view = LayoutInflater.from(PostSearchActy.this).inflate(R.layout.dlg_select_listview, null);
		ListView eduLV = (ListView)view.findViewById(R.id.dslv_lv_listview);
		final String[] eduArr = this.getResources().getStringArray(R.array.select_edu);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_array_select, eduArr);
		eduLV.setAdapter(arrayAdapter);
		
		final BottomDialog bottomDialog = new BottomDialog(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomDialog.show();//显示这个底部弹出框
		
		eduLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView listView = (ListView)parent;
				String selectEduStr = (String) listView.getItemAtPosition(position);
				
				for (int i = 0; i < eduArr.length; i++) {
					if(selectEduStr.equals("不限")){
						EDU_CODE = "";
					}else{
						if(eduArr[i]==selectEduStr){
							EDU_CODE = String.valueOf(i+1);
						}
					}
				}
				
				
				eduTV.setText(selectEduStr);
				bottomDialog.dismiss();
			}
		});
	}
	/**
	 * Date codes are 1-based positions in select_recruit_date, so the first entry stores "1". Only
	 * an empty label clears the code.
	 */
	private void selectTime(){
		View view = LayoutInflater.from(PostSearchActy.this).inflate(R.layout.dlg_select_listview, null);
		ListView timeLV = (ListView)view.findViewById(R.id.dslv_lv_listview);
		final String[] timeArr = this.getResources().getStringArray(R.array.select_recruit_date);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_array_select, timeArr);
		timeLV.setAdapter(arrayAdapter);
		
		final BottomDialog bottomDialog = new BottomDialog(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomDialog.show();//显示这个底部弹出框
		
		timeLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView listView = (ListView)parent;
				String selectTimeStr = (String) listView.getItemAtPosition(position);
				
				for (int i = 0; i < timeArr.length; i++) {
					if(selectTimeStr.equals("")){
						TIME_CODE = "";
					}else{
						if(timeArr[i]==selectTimeStr){
							TIME_CODE = String.valueOf(i+1);
						}
					}
				}
				
				
				timeTV.setText(selectTimeStr);
				bottomDialog.dismiss();
			}
		});
	}
	
	/**
	 * 结束搜索岗位
	 */
	private void finishSearch(){
		
		// The keyword is taken as typed and may be empty. It is not validated.
		WORD_CODE = postSearchET.getText().toString();
		
		Intent intentFinishSearch = new Intent();
		intentFinishSearch.putExtra(KEY_WORD_CODE, WORD_CODE);
		intentFinishSearch.putExtra(KEY_CITY_CODE, CITY_CODE);
		intentFinishSearch.putExtra(KEY_AREA_CODE, AREA_CODE);
		intentFinishSearch.putExtra(KEY_SEX_CODE, SEX_CODE);
		intentFinishSearch.putExtra(KEY_EDU_CODE, EDU_CODE);
		intentFinishSearch.putExtra(KEY_TIME_CODE, TIME_CODE);
		
		// The caller receives all six extras. Any filter that was never chosen arrives as null,
		// and one reset to "不限" arrives as an empty string.
		setResult(Activity.RESULT_OK, intentFinishSearch);
		finish();
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constant.StaticCode.REQUSET_SELECT_AREA_SUCCEE
				&& resultCode == Activity.RESULT_OK) {

			String cityName = data.getStringExtra("KEY_CITY_NAME");
			String areaName = data.getStringExtra("KEY_AREA_NAME");

			// Example: city "A" with no area shows "A", and city "A" with area "B" shows "A-B".
			// The codes are kept for finishSearch.
			if(TextUtils.isEmpty(areaName)){
				areaTV.setText(cityName);
			}else if(TextUtils.isEmpty(cityName)){
				areaTV.setText(areaName);
			}else{
				areaTV.setText(cityName + "-" + areaName);
			}
			
			CITY_CODE = data.getStringExtra("KEY_CITY_CODE");
			AREA_CODE = data.getStringExtra("KEY_AREA_CODE");
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.aps_tv_area_select:
			Intent intentSelectCity = new Intent(mContext, SelectCityAndAreaActy.class);
			intentSelectCity.putExtra("nowCity", CITY_NAME);
			// "0" tells the picker it is used for searching, not for registration.
			intentSelectCity.putExtra("isForPostRegister", "0");
			startActivityForResult(intentSelectCity,Constant.StaticCode.REQUSET_SELECT_AREA_SUCCEE);
			break;

		case R.id.aps_tv_sex_select:
			selectSex();
			break;

		case R.id.aps_tv_edu_select:
			selectEdu();
			break;
			
		case R.id.aps_tv_time_select:
			selectTime();
			break;
			
		case R.id.aps_btn_search:
			finishSearch();
			break;
			
		case R.id.it_btn_left:
			// Finishes without calling setResult, so the caller gets RESULT_CANCELED and no
			// filters.
			finish();
			break;

		default:
			break;
		}
	}
}
