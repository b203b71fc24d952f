/*
 * Runs a job-registration form that creates a new registration or updates an existing one, then
 * sends it to the server. onCreate calls initVar, initView, findView and bindView in that order.
 * bindView pre-fills the form from a JobRegisterItem passed in the launching intent and locks the
 * name and ID card fields. The sex and salary bottom dialogs, plus the city/area and position
 * picker activities, write both a visible label and a code field. finishPostRegister checks the
 * labels, copies the code fields into one reused ModifyJobRegInfo, sends it through ApiManager and
 * closes the screen when the result is 0.
 */
package com.meltaro.jobhunting.acty.searchjob;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.acty.share.SelectCityAndAreaActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.searchjob.ModifyJobRegInfo;
import com.meltaro.jobhunting.item.JobRegisterItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.BottomDialog;

import org.json.JSONObject;

/**
 * 求职登记
 * 
 */
public class PostRegisterActy extends BaseActy {

	/**
	 * Log tag used in the submit callback when showing the toast or closing the screen throws.
	 */
	protected static final String TAG = "PostRegisterActy";

	private EditText realNameET;
	private EditText telephoneET;
	private EditText identityCardET;
	private TextView sexTV;
	private TextView whereWorkTV;
	private TextView jobTypeTV;
	private TextView howSalaryTV;
	private Button submitBN;
	private String CITY_NAME;
	/**
	 * City and area codes come from the pre-filled item or from the area picker result, and are
	 * sent unchanged on submit.
	 */
	private String CITY_CODE;
	private String AREA_NAME;
	private String AREA_CODE;
	private String POST_CODE;//求职岗位code
	private String SALARY_CODE;//期望薪资code

	/**
	 * Server id of an existing registration. It is only set when bindView pre-fills the form, so a
	 * new registration sends null here.
	 */
	private String jobRegisterId;

	/**
	 * "1" means a new registration. bindView clears it to an empty string when editing an existing
	 * one, and the value is sent as isAdd.
	 */
	private String isAdd = "1";
	/**
	 * Read from the launching intent's extras and forwarded unchanged in the request.
	 */
	private String assignId;
	private ApiManager apiManager;
	private AreaDBManage areaDBManage;
	/**
	 * A single request object is reused. Every submit overwrites all of its fields before the
	 * request is sent, so an earlier attempt leaves nothing behind.
	 */
	private ModifyJobRegInfo modifyJobRegInfo = new ModifyJobRegInfo();
	
	
	private SharedPreferences myAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_post_register);

		// The order matters: initView must look up the views before findView attaches listeners
		// and bindView fills in values.
		initVar();
		initView();
		findView();
		bindView();
	}

	private void initVar() {
		apiManager = ApiManager.getInstance();
		areaDBManage = getJobHuntingApp().getAreaDBManage();
		myAccount = ConfigSPF.getInstance().getConfigSPF("account");

	}

	private void initView() {
		initTitleBar(R.id.apr_tb_title, "求职登记");
		realNameET = (EditText) findViewById(R.id.apr_et_real_name);
		telephoneET = (EditText) findViewById(R.id.apr_et_telephone);
		identityCardET = (EditText) findViewById(R.id.apr_et_identity_card);
		sexTV = (TextView) findViewById(R.id.apr_tv_sex_select);
		whereWorkTV = (TextView) findViewById(R.id.apr_tv_where_work_select);
		jobTypeTV = (TextView) findViewById(R.id.apr_tv_what_work_select);
		howSalaryTV = (TextView) findViewById(R.id.apr_tv_salary_select);
		submitBN = (Button) findViewById(R.id.apr_btn_finish);
	}

	private void findView() {
		// The activity itself is the listener, and onClick dispatches on the view id.
		sexTV.setOnClickListener(this);
		whereWorkTV.setOnClickListener(this);
		jobTypeTV.setOnClickListener(this);
		howSalaryTV.setOnClickListener(this);
		submitBN.setOnClickListener(this);
	}

	private void bindView() {
		//如果有登记信息，则显示出来，同时禁止用户修改
		Intent intent = getIntent();
		// The launching intent must carry extras. getExtras() returns null when there are none,
		// and this line would then throw.
		JobRegisterItem jobRegisterItem = (JobRegisterItem) intent.getExtras().get("jobRegisterItem");
		assignId = intent.getExtras().getString("assignId");
		realNameET.setFocusable(true);
		
		// The form is pre-filled only when an item was passed and the login flag is set. Otherwise
		// a blank form opens with focus on the name field.
		if(null != jobRegisterItem && LogoActy.isOrNotLogin){
			
			String nameStr = jobRegisterItem.getName();
			String phoneStr = jobRegisterItem.getPhone();
			String cardStr = jobRegisterItem.getCard();
			
			jobRegisterId = jobRegisterItem.getId();
			// An empty isAdd together with jobRegisterId marks the submit as an update of that
			// registration.
			isAdd = "";
			
			realNameET.setText(nameStr);
			identityCardET.setText(cardStr);
			// Name and ID card are locked. Phone stays editable, and its cursor is moved to the
			// end of the existing number.
			realNameET.setFocusable(false);
			realNameET.setEnabled(false);
			identityCardET.setFocusable(false);
			identityCardET.setEnabled(false);
			telephoneET.setText(phoneStr);
			telephoneET.setSelection(jobRegisterItem.getPhone().length());
			
			String cityName = "";
			// Each code-to-name lookup has its own try block. A missing city row then leaves only
			// the city name empty, while the stored code and the lookups after it still run.
			try{
				//城市Code
				CITY_CODE = jobRegisterItem.getCityCode();
				//通过CODE查名称
				cityName = areaDBManage.getCity(CITY_CODE).getName();
			}catch(Exception e){
				e.printStackTrace();
			}
			String areaName = "";
			// The area code is resolved with the same getCity lookup that the city code uses.
			try{
				//地区Code
				AREA_CODE = jobRegisterItem.getAreaCode();
				//通过CODE查名称
				areaName = areaDBManage.getCity(AREA_CODE).getName();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			//判空，如果两个其中一个空则显示另一个
			if(TextUtils.isEmpty(cityName)){
				whereWorkTV.setText(areaName);
			}else if(TextUtils.isEmpty(areaName)){
				whereWorkTV.setText(cityName);
			}else{
				whereWorkTV.setText(cityName+"-"+areaName);
			}
			
			try{
				//工作岗位Code
				POST_CODE = jobRegisterItem.getJobType();
				//通过CODE查岗位名称
				String jobType = areaDBManage.getJob(POST_CODE).getName();
				// If the position lookup throws, the label stays empty, but POST_CODE still holds
				// the code and is submitted.
				jobTypeTV.setText(jobType);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			String salaryStr = "";
			try{
				//期望薪资Code
				SALARY_CODE = jobRegisterItem.getSalary();
				//期望薪资String
				int salaryInt = Integer.parseInt(SALARY_CODE);
				// The salary code is a 1-based index into select_salary_personal, so "3" shows
				// element [2]. A non-numeric or out-of-range code is caught and leaves the label
				// empty.
				salaryStr = getResources().getStringArray(R.array.select_salary_personal)[salaryInt-1];
			}catch(Exception e){
				e.printStackTrace();
			}
			howSalaryTV.setText(salaryStr);
			
			String sexStr = "";
			String sexCode = jobRegisterItem.getSex();
			// Sex code "1" shows 男 and "2" shows 女. Any other code leaves the picker empty and
			// enabled.
			if("1".equals(sexCode)){
				sexStr = "男";
			}else if("2".equals(sexCode)){
				sexStr = "女";
			}
			if(!TextUtils.isEmpty(sexStr)){
				sexTV.setText(sexStr);
				sexTV.setEnabled(false);
			}
		}else{
			realNameET.setFocusable(true);
			realNameET.setCursorVisible(true);
			realNameET.requestFocus();
			
		}

	}

	/**
	 * Sets only the label. finishPostRegister converts that label back into a sex code when
	 * submitting.
	 */
	private void selectSex() {
		View view = LayoutInflater.from(PostRegisterActy.this).inflate(
				R.layout.dlg_select_sex, null);
		Button manBN = (Button) view.findViewById(R.id.dss_btn_yes);
		Button womanBN = (Button) view.findViewById(R.id.dss_btn_no);

		final BottomDialog bottomDialog = new BottomDialog(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomDialog.show();// 显示这个底部弹出框

		manBN.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sexTV.setText("男");
				bottomDialog.dismiss();
			}
		});
		womanBN.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sexTV.setText("女");
				bottomDialog.dismiss();
			}
		});
	}

	/**
	 * Lists select_salary in a bottom dialog. On a pick, SALARY_CODE becomes the zero-based index
	 * of the matching entry, or empty for "不限". Example: picking the third entry stores "2".
	 */
	private void selectSalary() {
		View view = LayoutInflater.from(PostRegisterActy.this).inflate(
				R.layout.dlg_select_listview, null);
		ListView selectSalaryLV = (ListView) view
				.findViewById(R.id.dslv_lv_listview);
		final String[] salaryArr = getResources().getStringArray(
				R.array.select_salary);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext,
				R.layout.item_array_select, salaryArr);
		selectSalaryLV.setAdapter(arrayAdapter);

		final BottomDialog bottomDialog = new BottomDialog(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomDialog.show();// 显示这个底部弹出框

		selectSalaryLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView listView = (ListView) parent;
				String selectSalaryStr = (String) listView
						.getItemAtPosition(position);
				
				// The whole array is scanned, so if labels repeat, the last matching index wins.
				for (int i = 0; i < salaryArr.length; i++) {
					if(selectSalaryStr.equals("不限")){
						SALARY_CODE = "";
					}else{
						if(salaryArr[i].equals(selectSalaryStr)){
							SALARY_CODE = String.valueOf(i);
						}
					}
				}
				
				
				howSalaryTV.setText(selectSalaryStr);
				bottomDialog.dismiss();
			}
		});
	}

	/** 完成求职登记信息 */
	private void finishPostRegister() {
		// Validation reads the visible labels, not the stored codes, so a location or position
		// counts as filled once its label is non-empty.
		String realNameStr = realNameET.getText().toString();
		String telephoneStr = telephoneET.getText().toString();
		String identityCardStr = identityCardET.getText().toString();
		String sexStr = sexTV.getText().toString();

		String whereWorkStr = whereWorkTV.getText().toString();
		String whatWorkStr = jobTypeTV.getText().toString();
		String howSalaryStr = howSalaryTV.getText().toString();

		// The checks run in this fixed order. The first one that fails shows its toast and nothing
		// is sent.
		if (TextUtils.isEmpty(realNameStr)) {
			CustomToast.showToast(mContext, "真实姓名不能为空");
		} else if (!Util.checkName(realNameStr)) {
			CustomToast.showToast(mContext, "真实姓名格式不正确");
		} else if (TextUtils.isEmpty(telephoneStr)) {
			CustomToast.showToast(mContext, "手机号码不能为空");
		} else if (!Util.checkPhoneNum(telephoneStr)) {
			CustomToast.showToast(mContext, "手机号码格式不正确");
		} else if (TextUtils.isEmpty(identityCardStr)) {
			CustomToast.showToast(mContext, "身份证号不能为空");
		}else if (!Util.checkIdNum2(identityCardStr)) {
			CustomToast.showToast(mContext, "身份证号格式不正确");
		} else if (TextUtils.isEmpty(sexStr)) {
			CustomToast.showToast(mContext, "性别不能为空");
		} else if (TextUtils.isEmpty(whereWorkStr)) {
			CustomToast.showToast(mContext, "工作地点不能为空");
		} else if (TextUtils.isEmpty(whatWorkStr)) {
			CustomToast.showToast(mContext, "工作名称不能为空");
		} else if (TextUtils.isEmpty(howSalaryStr)) {
			CustomToast.showToast(mContext, "期望薪资不能为空");
		} else {
			
			// A label other than 男 or 女 leaves the sex code empty.
			String sexCode = "";
			
			if("男".equals(sexStr)){
				sexCode = "1";
			}else if("女".equals(sexStr)){
				sexCode = "2";
			}
			
			//如果是已登录，则取JobRegisterId
			modifyJobRegInfo.setId(jobRegisterId);
			modifyJobRegInfo.setIsAdd(isAdd);
			modifyJobRegInfo.setAssignId(assignId);
			modifyJobRegInfo.setName(realNameStr);
			modifyJobRegInfo.setPhone(telephoneStr);
			modifyJobRegInfo.setCard(identityCardStr);
			modifyJobRegInfo.setSex(sexCode);
			modifyJobRegInfo.setCityCode(CITY_CODE);
			modifyJobRegInfo.setAreaCode(AREA_CODE);
			modifyJobRegInfo.setJobType(POST_CODE);
			modifyJobRegInfo.setSalary(SALARY_CODE);
			
			// Only result 0 shows the success toast and closes the activity. Any other result
			// leaves the form open and does nothing in this override.
			apiManager.request(modifyJobRegInfo, new AbsOnRequestListener(mContext) {
				public void onRequestSuccess(int result, JSONObject jsonObject) {
					if (result == 0) {
						try {
							CustomToast.showToast(mContext, "已提交成功");
							finish();
						} catch (Exception e) {
							HWLog.e(TAG, "onRequestSuccess方法中-------->：e为：" + e);
						}
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Area picker result: the labels are joined for display, and the codes are stored for
		// submit.
		if (requestCode == Constant.StaticCode.REQUSET_SELECT_AREA_SUCCEE
				&& resultCode == Activity.RESULT_OK) {

			String cityName = data
					.getStringExtra("KEY_CITY_NAME");
			String areaName = data
					.getStringExtra("KEY_AREA_NAME");
			
			// Unlike bindView, the empty area is tested first. So when both are empty, the city
			// value, possibly null, is shown.
			if(TextUtils.isEmpty(areaName)){
				whereWorkTV.setText(cityName);
			}else if(TextUtils.isEmpty(cityName)){
				whereWorkTV.setText(areaName);
			}else{
				whereWorkTV.setText(cityName + "-" + areaName);
			}

			CITY_CODE = data.getStringExtra("KEY_CITY_CODE");
			AREA_CODE = data.getStringExtra("KEY_AREA_CODE");
		}
		
		if (requestCode == Constant.StaticCode.REQUSET_SELECT_POST_SUCCEE
				&& resultCode == Activity.RESULT_OK) {

			data.getStringExtra("key_jobtype_id");
			String jobTypeName = data.getStringExtra("key_jobtype_name");
			
			// The position code and label change only when a non-empty name comes back, so a blank
			// result keeps the previous choice.
			if(!TextUtils.isEmpty(jobTypeName)){
				POST_CODE = data.getStringExtra("key_jobtype_code");
				jobTypeTV.setText(jobTypeName);
			}
		}
		
		
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.apr_tv_sex_select:
			selectSex();
			break;

		case R.id.apr_tv_where_work_select:
			Intent intentSelectCity = new Intent(mContext,
					SelectCityAndAreaActy.class);
			intentSelectCity.putExtra("nowCity", CITY_NAME);
			// "1" tells the picker it serves registration. The search screen passes "0".
			intentSelectCity.putExtra("isForPostRegister", "1");

			startActivityForResult(intentSelectCity,
					Constant.StaticCode.REQUSET_SELECT_AREA_SUCCEE);
			break;

		case R.id.apr_tv_what_work_select:
			Intent intentSelectPost = new Intent(mContext,
					SelectPositionActy.class);
			
			String nowPost = jobTypeTV.getText().toString();

			intentSelectPost.putExtra("nowPost", nowPost);
			// The current label and code are handed to the picker alongside each other.
			intentSelectPost.putExtra("nowPostCode", POST_CODE);
			
			startActivityForResult(intentSelectPost,
					Constant.StaticCode.REQUSET_SELECT_POST_SUCCEE);
			break;

		case R.id.apr_tv_salary_select:
			selectSalary();
			break;

		case R.id.apr_btn_finish:
			finishPostRegister();
			break;

		case R.id.it_btn_left:
			// Closes the screen without submitting anything.
			finish();
			break;

		default:
			break;
		}
	}
}
