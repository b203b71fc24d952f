/*
 * Shows the details of one job posting and lets the user apply for it or phone its contact. On
 * creation it reads the posting id from the launching intent and sends a detail query through
 * ApiManager. When the response arrives, coded fields (salary, education, experience, sex, age
 * range, city, area, job type and welfare codes) are turned into display text and the views are
 * filled. Applying opens ApplyPostActy, either directly or after fetching job-registration data,
 * and a successful result from that screen marks the page as applied. The response handler writes
 * into views and adapters, so they must exist before the request is sent.
 */
package com.meltaro.jobhunting.acty.searchjob;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.searchjob.QueryJobRegInfo;
import com.meltaro.jobhunting.info.searchjob.QueryRecruitByIdInfo;
import com.meltaro.jobhunting.item.JobRegisterItem;
import com.meltaro.jobhunting.item.RecruitItem;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.item.WelfareItem;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.MyGridView;
import com.meltaro.jobhunting.widget.TitleBar;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 职位详情页
 * 
 */
public class JobDetailsActy extends BaseActy {
	protected final String TAG = "JobDetailsActy";

	private FragmentManager fragmentManager;
	private ApiManager apiManager;
	private AreaDBManage areaDBManage;
	
	/**
	 * Set only when the detail response arrives; clickCallPhone builds its tel: URI from it.
	 */
	private String telephoneStr;
	
	private TextView titleTV;
	private TextView issueTimeTV;
	private TextView browseNumTV;
	private TextView salaryTV;
	private TextView companyNameTV;
	private TextView workAddressTV;
	private TextView postTV;
	private TextView recruitNumTV;
	private TextView sexTV;
	private TextView ageTV;
	private TextView eduTV;
	private TextView workyearTV;
	
	private MyGridView socialWelfareGV;
	private MyGridView otherWelfareGV;
	private ItemAdapter socialWelfareItemAdapter;
	private ItemAdapter otherWelfareItemAdapter;
	
	private TextView workDescTV;
	private TextView addressTV;
	private TextView contactTV;
	private TextView telephoneTV;
	
	// 底部按钮
	private Button applyBN;
	private Button callPhoneBN;
	
	/**
	 * Read from the launching intent in bindView, sent with the detail query and forwarded to
	 * ApplyPostActy.
	 */
	private String recruitId; // 上传参数
	/**
	 * Assigned in the detail response handler and updated again in onActivityResult after a
	 * successful application.
	 */
	private RecruitItem recruitItem;
	/**
	 * The same instance serves as the request parameters and as the holder of the parsed response,
	 * which the handler reads back through getRecruitItem.
	 */
	private QueryRecruitByIdInfo queryRecruitByIdInfo = new QueryRecruitByIdInfo();
	/**
	 * Reused for every apply attempt that goes through submitApply; no parameters are set on it in
	 * this class.
	 */
	private QueryJobRegInfo queryJobRegInfo = new QueryJobRegInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_job_details);
		// The order matters: bindView attaches listeners to buttons found in initView and starts a
		// request whose handler uses areaDBManage from initVar and the views and adapters from
		// initView.
		initVar();
		initView();
		bindView();
	}

	/**
	 * Caches the API singleton and the area database that later turns city, area and job codes
	 * into names.
	 */
	private void initVar() {
		apiManager = ApiManager.getInstance();
		areaDBManage = getJobHuntingApp().getAreaDBManage();
	}

	/**
	 * Looks up every view the response handler fills, then attaches empty welfare adapters that
	 * the handler appends to.
	 */
	private void initView() {
		initTitleBar(R.id.ajd_tb_title, "岗位详情");
		
		titleBar = (TitleBar) findViewById(R.id.ajd_tb_title);
		titleTV = (TextView) findViewById(R.id.ajd_tv_title);
		issueTimeTV = (TextView) findViewById(R.id.ajd_tv_time);
		browseNumTV = (TextView) findViewById(R.id.ajd_tv_number);
		salaryTV = (TextView) findViewById(R.id.ajd_tv_salary);
		companyNameTV = (TextView) findViewById(R.id.ajd_tv_compname2_content);
		workAddressTV = (TextView) findViewById(R.id.ajd_tv_workaddress_content);
		postTV = (TextView) findViewById(R.id.ajd_tv_post_content);
		recruitNumTV = (TextView) findViewById(R.id.ajd_tv_recruitrmb_content);
		sexTV = (TextView) findViewById(R.id.ajd_tv_sex_content);
		ageTV = (TextView) findViewById(R.id.ajd_tv_age_content);
		eduTV = (TextView) findViewById(R.id.ajd_tv_education_content);
		workyearTV = (TextView) findViewById(R.id.ajd_tv_experience_content);
		socialWelfareGV = (MyGridView) findViewById(R.id.ajd_gv_socialwelfare_content);
		otherWelfareGV = (MyGridView) findViewById(R.id.ajd_gv_otherwelfare_content);
		workDescTV = (TextView) findViewById(R.id.ajd_tv_jobdescription_content);
		addressTV = (TextView) findViewById(R.id.ajd_tv_detail_address);
		contactTV = (TextView) findViewById(R.id.ajd_tv_contact);
		telephoneTV = (TextView) findViewById(R.id.ajd_tv_telephone);
		
		applyBN = (Button) findViewById(R.id.ajd_btn_apply);
		callPhoneBN = (Button) findViewById(R.id.ajd_btn_call_phone);		
		
		socialWelfareItemAdapter = new ItemAdapter(mContext);
		otherWelfareItemAdapter = new ItemAdapter(mContext);
		socialWelfareGV.setAdapter(socialWelfareItemAdapter);
		otherWelfareGV.setAdapter(otherWelfareItemAdapter);
	}

	/**
	 * Registers the button listeners, then sends the detail query; the views are only filled
	 * asynchronously when the response comes back.
	 */
	private void bindView() {
		callPhoneBN.setOnClickListener(this);
		applyBN.setOnClickListener(this);

		// 获取Extras数据
		Intent intent = getIntent();
		// The launching intent must carry an extras bundle with recruitId, because getExtras
		// returns null when there are none.
		recruitId = intent.getExtras().getString("recruitId");
		HWLog.e(TAG, "recruitId----------------------------------->"
				+ recruitId);

		// 设置上传参数
		UserItem userItem = JobHuntingApp.getInstance().getUserItem();
		// Without a logged-in user no user id is set, and the query goes out with only the recruit
		// id.
		if (userItem != null) {
			String userId = userItem.getId();
			queryRecruitByIdInfo.setUserId(userId);
		}
		
		queryRecruitByIdInfo.setRecruitId(recruitId);
		ApiManager apiManager = ApiManager.getInstance();
		apiManager.request(queryRecruitByIdInfo,
				new AbsOnRequestListener(mContext) {
					@Override
					public void onRequestSuccess(int result, JSONObject jsonObject) {
						super.onRequestSuccess(result, jsonObject);
						try {
							// One comma pattern is shared by the age split and both welfare
							// splits.
							String pattern = ",";
							Pattern pat = Pattern.compile(pattern);
							recruitItem = queryRecruitByIdInfo.getRecruitItem(); // 职位信息实体

							// Each derived field has its own try, so a bad value leaves only that
							// string empty while the rest of the page is still filled.
							String issueTimeStr = "";
							try {
								//时间
								issueTimeStr = Util.otherDate(Util.converToDate(recruitItem.getCreatetime()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							String salaryStr = "";
							try {
								//期望薪水
								int salaryInt = Integer
										.parseInt(recruitItem.getSalary()) - 1;
								String[] salary = getResources().getStringArray(
										R.array.select_salary_personal);
								salaryStr = salary[salaryInt];
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							String cityNameStr = "";
							try {
								// City, area and job-type names come from the local area database.
								// Any exception in the lookup leaves that name empty.
								String cityCode = recruitItem.getCityCode();
								cityNameStr = areaDBManage.getCity(cityCode).getName();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							String areaNameStr = "";
							try {
								String areaCode = recruitItem.getAreaCode();
								areaNameStr = areaDBManage.getArea(areaCode).getName();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							String postStr = "";
							try {
								String postCode = recruitItem.getJobType();
								postStr = areaDBManage.getJob(postCode).getName();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							//性别
							String sexStr = "";
							// "1" gives 男, "2" gives 女 and an empty value gives 不限. Any other code
							// leaves the text empty.
							if(TextUtils.isEmpty(recruitItem.getSex())){
								sexStr = "不限";
							} else if(recruitItem.getSex().equals("1")){
								sexStr = "男";
							} else if(recruitItem.getSex().equals("2")){
								sexStr = "女";
							}
							
							//年龄
							String ageStr = "";
							try {
								// Java's split drops trailing empty strings, so ",40" gives ["",
								// "40"] (shown as "40岁以下"), "20," gives ["20"] (shown as "20岁以上")
								// and "20,40" gives "20-40". An empty or all-comma value is shown
								// as "不限". Three or more parts leave ageStr empty.
								String[] ageArr = pat.split(recruitItem.getAge());
								if(ageArr.length == 0 || TextUtils.isEmpty(recruitItem.getAge())){
									ageStr = "不限";
								}else if(ageArr.length == 1){
									ageStr = ageArr[0]+"岁以上";
								}else if(ageArr.length == 2){
									if(TextUtils.isEmpty(ageArr[0])){
										ageStr = ageArr[1]+"岁以下";
									}else{
										ageStr = ageArr[0]+"-"+ageArr[1];
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							//学历
							String eduStr = "";
							try {
								int eduInt = Integer
										.parseInt(recruitItem.getEdu()) - 1;
								String[] edu = getResources().getStringArray(
										R.array.select_edu);
								eduStr = edu[eduInt];
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							//工作经验
							String workyearStr = "";
							try {
								int workyearInt = Integer
										.parseInt(recruitItem.getWorkyear()) - 1;
								String[] workyear = getResources().getStringArray(
										R.array.select_workExperience);
								workyearStr = workyear[workyearInt];
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							//社会保险
							try {
								// Each comma-separated code becomes a WelfareItem with an icon
								// flag, the raw code and a display name from Util, all of type
								// "0"; "1,3" adds two items. If one code fails, the catch skips
								// the rest but keeps items already added.
								String[] socialWelfareArr = pat.split(recruitItem
										.getSocialWelfare());
								for (int i = 0; i < socialWelfareArr.length; i++) {
									WelfareItem welfareItem = new WelfareItem();
									String socialWelfareStr = socialWelfareArr[i];
									welfareItem.setFlag(Util.getSocialFlag(socialWelfareStr));
									welfareItem.setCode(socialWelfareStr);
									welfareItem.setName(Util.getSocialName(socialWelfareStr));
									welfareItem
											.setType("0");
									socialWelfareItemAdapter.add(welfareItem);
								}
								// The grid is refreshed once, after all items are added, rather
								// than after each add.
								socialWelfareItemAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							//其他福利
							try {
								String[] otherWelfareArr = pat.split(recruitItem
										.getOther());
								for (int i = 0; i < otherWelfareArr.length; i++) {
									WelfareItem welfareItem = new WelfareItem();
									String otherWelfareStr = otherWelfareArr[i];
									welfareItem.setFlag(Util.getOtherFlag(otherWelfareStr));
									welfareItem.setCode(otherWelfareStr);
									welfareItem.setName(Util.getOtherName(otherWelfareStr));
									welfareItem
											.setType("0");
									otherWelfareItemAdapter.add(welfareItem);
								}
								otherWelfareItemAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							//联系人、手机
							String contact = recruitItem.getLinkman();
							// Kept in the field so the call button can dial this number later.
							telephoneStr = recruitItem.getTelphone();							
									
							titleTV.setText(recruitItem.getTitle());
							issueTimeTV.setText("发布时间：" + issueTimeStr);
							browseNumTV.setText("浏览：" + recruitItem.getBrowseNum() + "次");
							salaryTV.setText(salaryStr);
							companyNameTV.setText(recruitItem.getCompanyName());
							// City "A" with area "B" shows "A-B". If only one name was found, that
							// name is shown alone, and if neither was found the text is empty.
							if(TextUtils.isEmpty(cityNameStr)){
								workAddressTV.setText(areaNameStr);
							}else if(TextUtils.isEmpty(areaNameStr)){
								workAddressTV.setText(cityNameStr);
							}else{
								workAddressTV.setText(cityNameStr + "-" + areaNameStr);
							}
							postTV.setText(postStr);
							recruitNumTV.setText(recruitItem.getRecruitNum()+"人");
							sexTV.setText(sexStr);
							ageTV.setText(ageStr);
							eduTV.setText(eduStr);
							workyearTV.setText(workyearStr);
							workDescTV.setText(recruitItem.getWorkDesc());
							addressTV.setText(recruitItem.getAddress());
							contactTV.setText(contact);
							telephoneTV.setText(telephoneStr);
							
							// Any non-empty isSubmit value counts as already applied, for example
							// the "1" set by onActivityResult. The button is then disabled;
							// otherwise it is re-enabled.
							String isSubmit = recruitItem.getIsSubmit();
							if (!TextUtils.isEmpty(isSubmit)) {					
								applyBN.setText("已报名");
								applyBN.setFocusable(false);
								applyBN.setEnabled(false);
							}else{
								applyBN.setText("报名");
								applyBN.setFocusable(true);
								applyBN.setEnabled(true);
							}
						} catch (Exception e) {
							// Only a log line is written here, and any views filled before the
							// failure keep their text.
							HWLog.e(TAG, "onRequestSuccess方法中-------->：");
						}
					}
				});

	}

	
	/**
	 * Handles the return from ApplyPostActy, which both apply paths in onClick and submitApply
	 * start with REQUSET_APPLYPOST.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The button and recruitItem are updated locally so the page
			// matches without a reload. If the details never loaded, recruitItem is null and the
			// catch swallows it after the button has already changed.
			if (requestCode == Constant.StaticCode.REQUSET_APPLYPOST
					&& resultCode == RESULT_OK) {
				applyBN.setText("已报名");
				applyBN.setFocusable(false);
				applyBN.setEnabled(false);
				recruitItem.setIsSubmit("1");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intentApply;
		switch (v.getId()) {
		case R.id.it_btn_left:
			finish();
			break;
		case R.id.ajd_btn_apply:
			// 获取登录状态
			if (!LogoActy.isOrNotLogin) {
				intentApply = new Intent(mContext, ApplyPostActy.class);
				intentApply.putExtra("recruitId", recruitId);
				startActivityForResult(intentApply, Constant.StaticCode.REQUSET_APPLYPOST);
			}else{
				submitApply();
			}
			break;
		case R.id.ajd_btn_call_phone:
			clickCallPhone();
			break;
		default:
			break;
		}
	}

	// 查询求职登记信息后进入报名页
	private void submitApply() {
		// Sends the job-registration query and opens ApplyPostActy only after it succeeds, so that
		// screen receives the fetched item along with recruitId.
		ApiManager apiManager = ApiManager.getInstance();
		apiManager.request(queryJobRegInfo, new AbsOnRequestListener(mContext) {
			public void onRequestSuccess(int result,
					org.json.JSONObject jsonObject) {
				super.onRequestSuccess(result, jsonObject);
				// Only result 0 opens the apply screen. Other results stop here without
				// navigating.
				if (result == 0) {
					try {
						JobRegisterItem jobRegisterItem = queryJobRegInfo
								.getJobRegisterItem();

						Intent intentApply = new Intent(mContext,
								ApplyPostActy.class);
						intentApply.putExtra("jobRegisterItem", jobRegisterItem);
						intentApply.putExtra("recruitId", recruitId);
						startActivityForResult(intentApply, Constant.StaticCode.REQUSET_APPLYPOST);

					} catch (Exception e) {
						HWLog.e(TAG, "onRequestSuccess方法中-------->：");
					}

				}
			}
		});

	}

	/**
	 * 拨打联系电话
	 */
	private void clickCallPhone() {
		// ACTION_CALL places the call directly instead of opening the dialer, and Android requires
		// the CALL_PHONE permission for it. The number is whatever telephoneStr holds when the
		// button is tapped.
		Intent intentCall = new Intent();
		intentCall.setAction(Intent.ACTION_CALL);
		intentCall.setData(Uri.parse("tel:" + telephoneStr));
		startActivity(intentCall);
	}

	
	
	/**
	 * 设置图标，社会保险
	 */
	private String getSocialFlag(String socialWelfareStr){
		// Maps social-insurance codes "1" to "6" to icon flags "0" to "4". For example, "4" gives
		// "3", and "6" shares flag "1" with "2". Any other code falls back to "0".
		String flag = "0";
		if("1".equals(socialWelfareStr)){
			flag = "0";
		}else if("2".equals(socialWelfareStr)){
			flag = "1";
		}else if("3".equals(socialWelfareStr)){
			flag = "2";
		}else if("4".equals(socialWelfareStr)){
			flag = "3";
		}else if("5".equals(socialWelfareStr)){
			flag = "4";
		}else if("6".equals(socialWelfareStr)){
			flag = "1";
		}
		return flag;
	}
	

	/**
	 * 设置图标，其他福利
	 */
	private String getOtherFlag(String otherWelfareStr){
		// Groups the other-welfare codes "1" to "13" into five icon flags. For example, "10" gives
		// "2" and "12" gives "4". Unknown codes fall back to "0".
		String flag = "0";
		if ("1".equals(otherWelfareStr) || "6".equals(otherWelfareStr) || "13".equals(otherWelfareStr)) {
			flag = "0";
		} else if ("2".equals(otherWelfareStr) || "3".equals(otherWelfareStr)) {
			flag = "1";
		} else if ("4".equals(otherWelfareStr) || "5".equals(otherWelfareStr) || "10".equals(otherWelfareStr)) {
			flag = "2";
		} else if ("7".equals(otherWelfareStr) || "8".equals(otherWelfareStr) || "9".equals(otherWelfareStr)) {
			flag = "3";
		} else if ("11".equals(otherWelfareStr) || "12".equals(otherWelfareStr)) {
			flag = "4";
		}
		return flag;
	}
	

	
	/**
	 * 社会保险的名字
	 * welfareStr:保险的代号
	 */
	private String getSocialName(String welfareStr){
		// Unlike the salary and education lookups, the code is used directly as the array index,
		// so "2" gives select_welfare[2]. A non-numeric code throws NumberFormatException, and a
		// code past the array's end throws ArrayIndexOutOfBoundsException.
		int index = Integer.parseInt(welfareStr);
		return getResources().getStringArray(R.array.select_welfare)[index];
	}
	
	
	/**
	 * 其他福利的名字
	 * welfareStr:其他福利的代号
	 */
	private String getOtherName(String welfareStr){
		// Same direct-index rule as getSocialName, using select_otherWelfare: "5" gives entry 5.
		int index = Integer.parseInt(welfareStr);
		return getResources().getStringArray(R.array.select_otherWelfare)[index];
	}	
}
