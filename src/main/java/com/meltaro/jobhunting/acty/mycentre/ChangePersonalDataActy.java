/*
 * Shows the signed-in user's profile for editing and sends the changes to the server. bindView
 * fills the form from the app's UserItem. Sex is picked in a bottom dialog, area and job in other
 * screens, and the avatar through a gallery pick followed by a crop, all returned through
 * onActivityResult. The fields cityCode, areaCode, postCode and headerFile carry the current
 * choices from those steps to saveChange and isPersonalDataChanged. saveChange checks the form and
 * posts it through HttpApi, and mHandler applies the server's answer.
 */
package com.meltaro.jobhunting.acty.mycentre;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.acty.searchjob.SelectPositionActy;
import com.meltaro.jobhunting.acty.share.SelectCityAndAreaActy;
import com.meltaro.jobhunting.api.HttpApi;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.mycentre.ModifyUserInfo;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.ProgressDialogUtil;
import com.meltaro.jobhunting.utils.SyncImageLoader;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.BottomDialog;
import com.meltaro.jobhunting.widget.MyDialog;

import java.io.File;

/**
 * 修改个人资料
 * */
public class ChangePersonalDataActy extends BaseActy {
	/**
	 * Tag for the HWLog call in onActivityResult.
	 */
	protected final String TAG = "ChangePersonalDataActy";
	private EditText userNameET;
	private EditText identityET;
	private TextView accountTV, sexTV;
	private TextView areaTV, occupationTV;
	private ImageView headerIV;
	private Button saveBN;
	private HttpApi httpApi;
	/**
	 * One instance serves as both request and response: saveChange fills it before posting, and
	 * mHandler reads requestResult and getUserItem from the same object.
	 */
	private ModifyUserInfo modifyUserInfo = new ModifyUserInfo();
	/**
	 * Passed to doPostWithFile as the message code, so mHandler can tell the upload result apart
	 * from other messages.
	 */
	private final int MSG_UPDATE_FILE = 0x124;
	/**
	 * Stays null until a cropped image has been saved; saveChange passes it to setHeadPic either
	 * way.
	 */
	private File headerFile;
	private AreaDBManage areaDBManage;
	/**
	 * Codes for the current choices. bindView sets them from UserItem, onActivityResult replaces
	 * them, saveChange sends them and isPersonalDataChanged compares them.
	 */
	private String cityCode, areaCode, postCode;
	private String saveBase = "/sdcard/header/";
	/**
	 * Static, so it keeps its last value between instances; onResume rebuilds it only when
	 * Util.hasSDCard is true.
	 */
	private static String savePicPath;
	/**
	 * Becomes true only when a crop returns image data, which makes isPersonalDataChanged report a
	 * change.
	 */
	private boolean isChangeImage = false;
	/**
	 * Request codes that onActivityResult uses to tell the crop result (3) from the gallery pick
	 * (4).
	 */
	public static final int PhotoResult = 3;
	private static final int RESULT_LOAD_IMAGE = 4;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_change_personal_data);

		// initVar and initView must run first, because bindView uses areaDBManage and the views
		// they set up.
		initVar();
		initView();
		bindView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("TakePhotos中：onResume方法-------------->");
		// Builds saveBase plus a folder named by the date in yyyyMMdd form and creates it if
		// missing, so a cropped image has a place to be saved.
		if (Util.hasSDCard()) {
			savePicPath = saveBase + Util.getFolderName("yyyyMMdd");
			File pathFile = new File(savePicPath);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
		}
	}
	
	private void initVar() {
		httpApi = HttpApi.getInstance();
		areaDBManage = getJobHuntingApp().getAreaDBManage();
	}

	private void initView() {
		initTitleBar(R.id.acpd_tb_title, "修改个人资料");

		headerIV = (ImageView) findViewById(R.id.acpd_iv_userHead);
		accountTV = (TextView) findViewById(R.id.acpd_tv_accountNum);
		userNameET = (EditText) findViewById(R.id.acpd_et_usernameNum);
		identityET = (EditText) findViewById(R.id.acpd_et_identityNum);
		sexTV = (TextView) findViewById(R.id.acpd_tv_sexNum);
		occupationTV = (TextView) findViewById(R.id.acpd_tv_occupationNum);
		areaTV = (TextView) findViewById(R.id.acpd_tv_areaNum);
		saveBN = (Button) findViewById(R.id.acpd_btn_finish);
	}

	private void bindView() {
		sexTV.setOnClickListener(this);
		areaTV.setOnClickListener(this);
		occupationTV.setOnClickListener(this);
		saveBN.setOnClickListener(this);
		findViewById(R.id.acpd_rl_head).setOnClickListener(this);
		UserItem userItem = getJobHuntingApp().getUserItem();
		// The avatar URL is the base download URL joined to the user's stored picture path.
		String headerPic = Constant.downalImageUrl + userItem.getPicPath();
		SyncImageLoader.getInstance(mContext).loadZoomImage(headerPic,
				new SyncImageLoader.OnloadImage() {
					@Override
					public void loadFinish(Bitmap bitmap) {
						headerIV.setImageBitmap(bitmap);
					}

					@Override
					public void loadFail(boolean hasNet) {// 加载失败采用默认图片
						headerIV.setImageResource(R.drawable.fml_iv_default_head);
					}
				}, headerIV);
		String userNameStr = userItem.getName();
		String identityStr = userItem.getCard();
		String sexCode = userItem.getSex();
		String sexStr = "";
		// Only the codes "1" and "2" get a label; any other value leaves the field blank, and
		// saveChange then refuses to save until a sex is chosen.
		if ("1".equals(sexCode)) {
			sexStr = "男";
		} else if ("2".equals(sexCode)) {
			sexStr = "女";
		}
		String cityStr = "";
		// Each lookup has its own try, so a failed city lookup does not skip the area or job
		// lookups. The code is assigned before the lookup, so it is kept even when the name cannot
		// be found.
		try {
			cityCode = userItem.getCity_code();
			cityStr = areaDBManage.getCity(cityCode).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String areaStr = "";
		try {
			areaCode = userItem.getArea_code();
			// The area code is resolved with getCity as well.
			areaStr = areaDBManage.getCity(areaCode).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String postStr = "";
		try {
			postCode = userItem.getJobType();
			postStr = areaDBManage.getJob(postCode).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String telephoneStr = userItem.getPhone();

		accountTV.setText(telephoneStr);
		userNameET.setText(userNameStr);
		identityET.setText(identityStr);
		sexTV.setText(sexStr);
		occupationTV.setText(postStr);
		// If both names exist this shows "city-area", if only the city exists it shows the city,
		// and if the city is empty nothing is shown even when an area name was found.
		if (!TextUtils.isEmpty(cityStr)
				&& !TextUtils.isEmpty(areaStr)) {
			areaTV.setText(cityStr + "-" + areaStr);
		} else if (!TextUtils.isEmpty(cityStr)
				&& TextUtils.isEmpty(areaStr)) {
			areaTV.setText(cityStr);
		}

		// 如果用户名不为空，则该栏不可编辑
		if (!TextUtils.isEmpty(userNameStr)) {
			userNameET.setFocusable(false);
			userNameET.setEnabled(false);
		}
		// 如果身份证号不为空，则该栏不可编辑
		if (!TextUtils.isEmpty(identityStr)) {
			identityET.setFocusable(false);
			identityET.setEnabled(false);
		}

	}

	// 选择
	private void selectUserHead() {
		// The picked image comes back under RESULT_LOAD_IMAGE, where onActivityResult hands it on
		// to the crop step.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(intent, RESULT_LOAD_IMAGE);
	}

	// 选择性别
	private void selectSex() {
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_select_sex,
				null);
		Button manBN = (Button) view.findViewById(R.id.dss_btn_yes);
		Button womanBN = (Button) view.findViewById(R.id.dss_btn_no);
		manBN.setText("男");
		womanBN.setText("女");
		// The buttons only set the label. saveChange and isPersonalDataChanged turn the label back
		// into the code "1" or "2".
		final BottomDialog bottomDialog = new BottomDialog(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomDialog.show();

		manBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexTV.setText("男");
				bottomDialog.dismiss();
			}
		});
		womanBN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexTV.setText("女");
				bottomDialog.dismiss();
			}
		});
	}

	// 选择地区
	private void selectArea() {
		Intent intentSelectArea = new Intent(mContext,
				SelectCityAndAreaActy.class);
		intentSelectArea.putExtra("isForPostRegister", "");
		startActivityForResult(intentSelectArea,
				Constant.StaticCode.REQUSET_SELECT_AREA_SUCCEE);
	}

	// 选择职位
	private void selectPost() {
		Intent intentSelectPost = new Intent(mContext,
				SelectPositionActy.class);
		intentSelectPost.putExtra("nowPost", "");
		startActivityForResult(intentSelectPost,
				Constant.StaticCode.REQUSET_SELECT_POST_SUCCEE);
	}

	// 保存更改的修改
	private void saveChange() {
		UserItem userItem = getJobHuntingApp().getUserItem();
		String userId = userItem.getId();
		String userNameStr = userNameET.getText().toString();
		String identityStr = identityET.getText().toString();
		String sexStr = sexTV.getText().toString();
		String sexCode = "";
		String cityAndAreaStr = areaTV.getText().toString();
		String postStr = occupationTV.getText().toString();
		String telephoneStr = accountTV.getText().toString();

		// The checks run in order and the first one that fails shows its toast and stops the save.
		// The phone comes from accountTV, which is filled from UserItem and has no edit handler
		// here.
		if (TextUtils.isEmpty(userNameStr)) {
			CustomToast.showToast(mContext, "姓名为空！");
		} else if (!Util.checkName(userNameStr)) {
			CustomToast.showToast(mContext, "请输入2-8个汉字！");
		} else if (TextUtils.isEmpty(identityStr)) {
			CustomToast.showToast(mContext, "身份证为空！");
		} else if (!(Util.checkIdNum1(identityStr) || Util
				.checkIdNum2(identityStr))) {
			CustomToast.showToast(mContext, "身份证格式不正确！");
		} else if (TextUtils.isEmpty(telephoneStr)) {
			CustomToast.showToast(mContext, "手机号码为空！");
		} else if (!(Util.checkPhoneNum(telephoneStr) || Util
				.checkTelNum(telephoneStr))) {
			CustomToast.showToast(mContext, "手机号码格式不正确！");// 电话号码是手机或者座机
		} else if (TextUtils.isEmpty(sexStr)) {
			CustomToast.showToast(mContext, "请选择性别！");
		} else {
			// Turns the label back into the code the server expects: 男 becomes "1" and 女 becomes
			// "2".
			if ("男".equals(sexStr)) {
				sexCode = "1";
			} else if ("女".equals(sexStr)) {
				sexCode = "2";
			}

			if (TextUtils.isEmpty(cityAndAreaStr)) {
				CustomToast.showToast(mContext, "请选择地区！");
			} else if (TextUtils.isEmpty(postStr)) {
				CustomToast.showToast(mContext, "请选择职位！");
			} else if (TextUtils.isEmpty(telephoneStr)) {
				CustomToast.showToast(mContext, "手机号码为空！");
			} else if (!(Util.checkPhoneNum(telephoneStr) || Util
					.checkTelNum(telephoneStr))) {
				CustomToast.showToast(mContext, "手机号码格式不正确！");// 电话号码是手机或者座机
			} else {
				// Writes the new values into the UserItem the app holds, then Gson serializes that
				// object as the user field of the request.
				userItem.setName(userNameStr);
				userItem.setCard(identityStr);
				userItem.setSex(sexCode);
				userItem.setCity_code(cityCode);
				userItem.setArea_code(areaCode);
				userItem.setJobType(postCode);

				String user = BaseInfo.gson.toJson(userItem);
				modifyUserInfo.setUserId(userId);
				modifyUserInfo.setUser(user);
				modifyUserInfo.setHeadPic(headerFile);
				// The post runs asynchronously and its result arrives in mHandler as
				// MSG_UPDATE_FILE. The progress bar started next is stopped there.
				httpApi.doPostWithFile(modifyUserInfo, mHandler, MSG_UPDATE_FILE);
				ProgressDialogUtil.startProgressBar(mContext, "加载中...");

				// This broadcast goes out as soon as the request is sent, with no extra. mHandler
				// sends a second broadcast with an extra after a successful reply.
				Intent intent = new Intent("ba_change_data_ok");
				mContext.sendBroadcast(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Shows "city-area", or only whichever name is present. Both codes are replaced with
			// whatever came back, even null.
			if (requestCode == Constant.StaticCode.REQUSET_SELECT_AREA_SUCCEE
					&& resultCode == RESULT_OK) {
				String cityName = data
						.getStringExtra("KEY_CITY_NAME");
				String areaName = data
						.getStringExtra("KEY_AREA_NAME");
				if (TextUtils.isEmpty(areaName)) {
					areaTV.setText(cityName);
				} else if (TextUtils.isEmpty(cityName)) {
					areaTV.setText(areaName);
				} else {
					areaTV.setText(cityName + "-" + areaName);
				}
				cityCode = data
						.getStringExtra("KEY_CITY_CODE");
				areaCode = data
						.getStringExtra("KEY_AREA_CODE");
			} else if (requestCode == Constant.StaticCode.REQUSET_SELECT_POST_SUCCEE
					&& resultCode == RESULT_OK) {
				String postName = data.getStringExtra("key_jobtype_name");
				occupationTV.setText(postName);
				// The job code is looked up by name in the local database rather than read from
				// the result.
				postCode = areaDBManage.getJobByName(postName).getCode();
			} else if (requestCode == RESULT_LOAD_IMAGE) {
				Intent intent = Util.startPhotoZoom(data.getData());
				startActivityForResult(intent, PhotoResult);
			} else if (requestCode == PhotoResult) {
				// 尝试从data中获取bitmap
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					headerIV.setImageBitmap(photo);
					isChangeImage = true;
					// 保存图片
					try {
						String picName = Util.getPicName();
						headerFile = Util.saveFile(photo, savePicPath, picName);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		} catch (Exception e) {
			HWLog.e(TAG, "onActivityResult--------------------------------------------------->" + e);
		}
	}

	/**
	 * 判断用户是否修改
	 * 
	 * @return true，表示修改了；false，表示未修改
	 * */
	private boolean isPersonalDataChanged() {
		// Starts as true, so if a comparison throws (for example on a null field of UserItem) the
		// method still reports a change. It returns false only when every field matches and no new
		// image was chosen.
		boolean isChanged = true;
		String userNameStr = userNameET.getText().toString();
		String identityStr = identityET.getText().toString();
		String sexStr = sexTV.getText().toString();
		String sexCode = "";
		if (sexStr.equals("男")) {
			sexCode = "1";
		} else if (sexStr.equals("女")) {
			sexCode = "2";
		}
		String telephoneStr = accountTV.getText().toString();

		UserItem userItem = getJobHuntingApp().getUserItem();
		try {
			if (!userItem.getName().equals(userNameStr)) {
				isChanged = true;
			} else if (!identityStr.equals(userItem.getCard())) {
				isChanged = true;
			} else if (!sexCode.equals(userItem.getSex())) {
				isChanged = true;
			} else if (!userItem.getCity_code().equals(cityCode)) {
				isChanged = true;
			} else if (!userItem.getArea_code().equals(areaCode)) {
				isChanged = true;
			} else if (!userItem.getJobType().equals(postCode)) {
				isChanged = true;
			} else if (!userItem.getPhone().equals(telephoneStr)) {
				isChanged = true;
			} else if (isChangeImage) {
				isChanged = true;
			} else {
				isChanged = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isChanged;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acpd_rl_head:
			selectUserHead();
			break;
		case R.id.acpd_tv_sexNum:
			selectSex();
			break;
		case R.id.acpd_tv_occupationNum:
			selectPost();
			break;
		case R.id.acpd_tv_areaNum:
			selectArea();
			break;
		case R.id.acpd_btn_finish:
			saveChange();
			break;
		// If anything changed, asks before leaving. "是" starts a save and leaves closing to
		// mHandler on success, "否" closes without saving, and with no changes the screen closes at
		// once.
		case R.id.it_btn_left:
			{
				boolean isChanged = isPersonalDataChanged();
				if (isChanged) {
					final MyDialog customDialog = Util.getDialog(mContext, null,
							"您修改了个人资料，确定保存吗？", "是", "否");
					customDialog.setOnClickListener(R.id.ok,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									saveChange();
								}
							});

					customDialog.setOnClickListener(R.id.cancel,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									finish();
								}
							});
					customDialog.show();
				} else {
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the upload result. "0" from requestResult means success: the server's UserItem
	 * replaces the app's copy, RESULT_OK is set, a broadcast with extra 3 goes out and the screen
	 * closes. Any other result shows a retry toast and keeps the form open.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_FILE:
				if ("0".equals(modifyUserInfo.requestResult())) {
					UserItem userItem = modifyUserInfo.getUserItem();
					JobHuntingApp.getInstance().setUserItem(userItem);

					CustomToast.showToast(mContext, "修改成功！", 1000);
					setResult(RESULT_OK);

					Intent intentBroadCast = new Intent();
					intentBroadCast.setAction("ba_change_data_ok");
					intentBroadCast.putExtra(
							"ba_change_data_intent",
							3);
					sendBroadcast(intentBroadCast);

					finish();
				} else {
					CustomToast.showToast(mContext, "修改失败，请重试！", 1000);
				}
				break;
			default:
				break;
			}
			// Runs for every message, so the progress bar started in saveChange is closed whether
			// the save succeeded or failed.
			ProgressDialogUtil.stopProgressBar();
			super.handleMessage(msg);
		};
	};
}
