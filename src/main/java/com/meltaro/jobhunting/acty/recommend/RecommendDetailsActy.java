/*
 * Loads one recommended recruitment posting by id and shows its details, and lets the user
 * recommend someone for it or phone its contact. onCreate runs initVar, initView and bindView in
 * that order. bindView sends the query, and the success callback turns the coded fields into
 * display text using string arrays, the area and job database and Util helpers, then fills the
 * views. The id and the phone number live in fields shared between that callback and the click
 * handlers. Both buttons first check the static login flag on LogoActy and send a user who is not
 * logged in toward LoginActy.
 */
package com.meltaro.jobhunting.acty.recommend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.acty.LoginActy;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.recommend.QueryRecommendRecruitByIdInfo;
import com.meltaro.jobhunting.item.RecommendRecruitItem;
import com.meltaro.jobhunting.item.WelfareItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.MyDialog;
import com.meltaro.jobhunting.widget.MyGridView;
import com.meltaro.jobhunting.widget.TitleBar;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 推荐详情界面
 *
 */
public class RecommendDetailsActy extends BaseActy {

    /**
     * Tag for the HWLog error messages written by the request callback and onActivityResult.
     */
    protected final String TAG = "RecommendDetailsActy";

    private TextView titleTV;
    private TextView timeTV;
    private TextView skimNumTV;
    private TextView rewardNumTV;
    private TextView rewardStatusTV;
    private TextView salaryNumTV;
    private TextView compNameTV;
    private TextView workaddressTV;
    private TextView postTV;
    private TextView recruitNumTV;
    private TextView sexTV;
    private TextView ageTV;
    private TextView educationTV;
    private TextView experienceTV;

    private MyGridView socialWelfareGV;
    private MyGridView otherWelfareGV;
    private ItemAdapter socialWelfareItemAdapter;
    private ItemAdapter otherWelfareItemAdapter;

    private TextView jobDescriptionTV;
    private TextView companyDescriptionTV;
    private TextView detailAddressTV;
    private TextView contactTV;
    private TextView telephoneTV;
    private Button recommendBN;
    private Button callphoneBN;


    /**
     * Set only in the request success callback and read by clickCallPhone, so it holds no number
     * until the response has been handled.
     */
    private String telephoneStr;  //电话号码

    /**
     * Read from the intent extra "recommendRecruitId" in bindView and handed on under the key
     * "recommendId" when opening BeRecommendInfoActy.
     */
    private String recommendRecruitId; //推荐职位id

    /**
     * Used both as the request passed to ApiManager and as the holder of the result: the success
     * callback reads the item back from this object, not from its JSON argument.
     */
    private QueryRecommendRecruitByIdInfo queryRecommendRecruitByIdInfo = new QueryRecommendRecruitByIdInfo();

    /**
     * Assigned in initVar, though bindView requests through its own local reference from
     * getInstance.
     */
    private ApiManager apiManager; //接口请求类

    /**
     * Turns city, area and job codes from the response into display names.
     */
    private AreaDBManage areaDBManage; //地区和职位数据库

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_recommend_details);

        // initVar must come before the request so areaDBManage is set when the callback runs.
        // initView must come before bindView, which attaches listeners to buttons found in
        // initView.
        initVar();
        initView();
        bindView();


    }

    /**
     * 初始化一些变量
     */
    private void initVar() {
        apiManager = ApiManager.getInstance();
        // Taken from the application object through BaseActy.
        areaDBManage = super.getJobHuntingApp().getAreaDBManage();
    }

    private void initView() {
        initTitleBar(R.id.ard_tb_title, "推荐详情");
        titleBar = (TitleBar) findViewById(R.id.ard_tb_title);

        titleTV = (TextView) findViewById(R.id.ard_tv_title);
        timeTV = (TextView) findViewById(R.id.ard_tv_time);
        skimNumTV = (TextView) findViewById(R.id.ard_tv_skimNum);
        rewardNumTV = (TextView) findViewById(R.id.ard_tv_rewardNum_content);
        rewardStatusTV = (TextView) findViewById(R.id.ard_tv_rewardStatus_content);
        salaryNumTV = (TextView) findViewById(R.id.ard_tv_salaryNum_content);
        compNameTV = (TextView) findViewById(R.id.ard_tv_compname_content);
        workaddressTV = (TextView) findViewById(R.id.ard_tv_workaddress_content);
        postTV = (TextView) findViewById(R.id.ard_tv_post_content);
        recruitNumTV = (TextView) findViewById(R.id.ard_tv_recruitNum_content);
        sexTV = (TextView) findViewById(R.id.ard_tv_sex_content);
        ageTV = (TextView) findViewById(R.id.ard_tv_age_content);
        educationTV = (TextView) findViewById(R.id.ard_tv_education_content);
        experienceTV = (TextView) findViewById(R.id.ard_tv_experience_content);
        socialWelfareGV = (MyGridView) findViewById(R.id.ard_gv_socialwelfare_content);
        otherWelfareGV = (MyGridView) findViewById(R.id.ard_gv_otherwelfare_content);
        jobDescriptionTV = (TextView) findViewById(R.id.ard_tv_jobdescription_content);
        companyDescriptionTV = (TextView) findViewById(R.id.ard_tv_companyDesc_content);
        detailAddressTV = (TextView) findViewById(R.id.ard_tv_detailads_content);
        contactTV = (TextView) findViewById(R.id.ard_tv_contact);
        telephoneTV = (TextView) findViewById(R.id.ard_tv_telephone);
        recommendBN = (Button) findViewById(R.id.ard_btn_recommend);
        callphoneBN = (Button) findViewById(R.id.ard_btn_call_phone);

        // Both adapters start empty. They are filled only by the request callback, which appends
        // items instead of replacing them.
        socialWelfareItemAdapter = new ItemAdapter(mContext);
        otherWelfareItemAdapter = new ItemAdapter(mContext);
        socialWelfareGV.setAdapter(socialWelfareItemAdapter); //设置社会福利适配器
        otherWelfareGV.setAdapter(otherWelfareItemAdapter); //设置其他福利适配器

    }

    private void bindView() {
        // The activity itself is the listener; onClick tells the buttons apart by view id.
        recommendBN.setOnClickListener(this);
        callphoneBN.setOnClickListener(this);

        Intent intent = getIntent();

        // Callers must start this screen with the extra "recommendRecruitId". getExtras() returns
        // null when an Intent carries no extras at all.
        recommendRecruitId = intent.getExtras().getString("recommendRecruitId");
        queryRecommendRecruitByIdInfo.setRecommendRecruitId(recommendRecruitId);

        ApiManager apiManager = ApiManager.getInstance();
        apiManager.request(queryRecommendRecruitByIdInfo, new AbsOnRequestListener(mContext) {

            @Override
            public void onRequestSuccess(int result, JSONObject data) {
                // The base listener handles the result first, before the fields are read.
                super.onRequestSuccess(result, data); //接口请求成功返回结果

                // Each coded field below has its own try block, so a bad value leaves only that
                // text empty. A failure outside those blocks stops the remaining view updates.
                try {

                    RecommendRecruitItem recommendRecruitItem = queryRecommendRecruitByIdInfo.getRecommendRecruitItem();
                    // One compiled comma pattern splits the age range and both welfare lists.
                    String pattern = ",";
                    Pattern pat = Pattern.compile(pattern); //正则表达式
                    String titleStr = recommendRecruitItem.getTitle(); //标题
                    String timeStr = ""; //发布时间
                    try {
                        // createtime is parsed to a Date and then formatted by Util.otherDate. On
                        // failure the time stays empty, so the view shows only the "发布时间：" prefix.
                        timeStr = Util.otherDate(Util.converToDate(recommendRecruitItem.getCreatetime()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String skimNumStr = String.valueOf(recommendRecruitItem.getBrowseNum());//浏览数
                    String rewardNumStr = String.valueOf(recommendRecruitItem.getRecommendMoney()); //酬劳数
                    String rewardStatusStr = ""; //酬劳状态
                    try {

                        // Codes are 1-based indexes into the string array: a payCondition of "2"
                        // picks element 1. A non-numeric or out-of-range code throws and leaves
                        // the text empty.
                        int rewardStatusInt = Integer.parseInt(recommendRecruitItem.getPayCondition()) - 1;
                        String[] rewardStatusArr = getResources().getStringArray(R.array.select_reward_status);
                        rewardStatusStr = rewardStatusArr[rewardStatusInt];

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String salaryNumStr = ""; //薪资数
                    try {
                        // Same 1-based scheme: a salary code of "1" picks element 0 of
                        // select_salary_personal. The "/月" suffix is added even when the text
                        // stays empty.
                        int salaryInt = Integer.parseInt(recommendRecruitItem.getSalary()) - 1;
                        String[] salaryArr = getResources().getStringArray(R.array.select_salary_personal);
                        salaryNumStr = salaryArr[salaryInt];

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String compNameStr = recommendRecruitItem.getCompanyName(); //公司名称
                    String cityNameStr = ""; //市
                    try {
                        String cityCode = recommendRecruitItem.getCityCode();
                        // A code the database cannot resolve makes the getName call throw or fail,
                        // leaving the city name empty.
                        cityNameStr = areaDBManage.getCity(cityCode).getName();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String areaNameStr = ""; //区
                    try {
                        String areaCode = recommendRecruitItem.getAreaCode();
                        // The area code is looked up with the same getCity call used for the city
                        // code.
                        areaNameStr = areaDBManage.getCity(areaCode).getName();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String postStr = "";
                    try {
                        String postCode = recommendRecruitItem.getJobType(); //职位
                        // The job type code is resolved through getJob; on any failure the post
                        // text stays empty.
                        postStr = areaDBManage.getJob(postCode).getName();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String recruitNumStr = String.valueOf(recommendRecruitItem.getRecruitNum()); //招聘人数
                    String sexStr = "";
                    try {
                        // TextUtils.isEmpty is true for both null and "", so either shows "不限".
                        // "1" maps to 男 and "2" to 女; any other value leaves the text empty.
                        if (TextUtils.isEmpty(recommendRecruitItem.getSex())) {
                            sexStr = "不限";
                        } else if (recommendRecruitItem.getSex().equals("1")) {
                            sexStr = "男";
                        } else if (recommendRecruitItem.getSex().equals("2")) {
                            sexStr = "女";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } //性别
                    String ageStr = ""; //年龄
                    try {
                        // The age field is a comma-separated range. String.split drops trailing
                        // empty strings, so "18," gives one element ("18岁以上"), ",35" gives two
                        // with an empty first ("35岁以下"), and "18,35" gives "18-35". A null age
                        // throws and leaves the text empty. An empty string shows "不限".
                        String[] ageArr = pat.split(recommendRecruitItem.getAge());

                        // Splitting "" gives one empty element, so without the isEmpty check an
                        // empty age would show "岁以上". A lone "," splits to zero elements and also
                        // shows "不限". Three or more parts, such as "18,35,40", match no branch and
                        // leave the text empty.
                        if (ageArr.length == 0 || TextUtils.isEmpty(recommendRecruitItem.getAge())) {
                            ageStr = "不限";
                        } else if (ageArr.length == 1) {
                            ageStr = ageArr[0] + "岁以上";
                        } else if (ageArr.length == 2) {
                            if (TextUtils.isEmpty(ageArr[0])) {
                                ageStr = ageArr[1] + "岁以下";
                            } else {
                                ageStr = ageArr[0] + "-" + ageArr[1];
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String educationStr = ""; //学历
                    try {
                        // Education code follows the same 1-based lookup into select_edu; for
                        // example, "3" picks element 2.
                        int eduInt = Integer.parseInt(recommendRecruitItem.getEdu()) - 1;
                        String[] eduArr = getResources().getStringArray(R.array.select_edu);
                        educationStr = eduArr[eduInt];

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String experienceStr = ""; //工作经验
                    try {
                        // Work-experience code uses the same 1-based lookup into
                        // select_workExperience.
                        int experienceInt = Integer.parseInt(recommendRecruitItem.getWorkyear()) - 1;
                        String[] experienceArr = getResources().getStringArray(R.array.select_workExperience);
                        experienceStr = experienceArr[experienceInt];

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Each comma-separated code becomes one WelfareItem whose flag and name
                        // come from Util's social lookups, with type "0". A null field throws in
                        // split and leaves this grid empty. A failure partway through keeps the
                        // items already added but skips the notify call.
                        String[] socialWelfareArr = pat.split(recommendRecruitItem.getSocialWelfare());

                        for (int i = 0; i < socialWelfareArr.length; i++) {
                            WelfareItem welfareItem = new WelfareItem();

                            String socialWelfareStr = socialWelfareArr[i];
                            welfareItem.setFlag(Util.getSocialFlag(socialWelfareStr));
                            welfareItem.setCode(socialWelfareStr); //编码
                            welfareItem.setName(Util.getSocialName(socialWelfareStr));
                            welfareItem.setType("0");
                            socialWelfareItemAdapter.add(welfareItem);
                        }

                        // Called once after the loop, so the grid refreshes a single time for the
                        // whole list.
                        socialWelfareItemAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } //社会福利
                    try {
                        // Same building scheme as the social list, but flags and names come from
                        // Util's other-welfare lookups and items go to the second adapter.
                        String[] otherWelfareArr = pat.split(recommendRecruitItem.getOther());
                        for (int i = 0; i < otherWelfareArr.length; i++) {
                            WelfareItem welfareItem = new WelfareItem();

                            String otherWelfareStr = otherWelfareArr[i];
                            welfareItem.setFlag(Util.getOtherFlag(otherWelfareStr));
                            welfareItem.setCode(otherWelfareStr); //编码
                            welfareItem.setName(Util.getOtherName(otherWelfareStr));
                            welfareItem.setType("0");
                            otherWelfareItemAdapter.add(welfareItem);
                        }

                        otherWelfareItemAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }//其他福利
                    String jobDescriptionStr = recommendRecruitItem.getWorkDesc(); //工作描述
                    String companyDescriptionStr = recommendRecruitItem.getCompanyDesc(); //企业描述
                    String detailAddressStr = recommendRecruitItem.getAddress(); //详细地址
                    String contactStr = recommendRecruitItem.getLinkman(); //联系人
                    // Kept in a field, not a local, because clickCallPhone builds the tel: URI
                    // from it later.
                    telephoneStr = recommendRecruitItem.getTelphone(); //联系电话


                    titleTV.setText(titleStr);
                    // The labels and units are added here, so an empty value still shows its
                    // prefix or suffix, for example "浏览：0次" when the count is zero.
                    timeTV.setText("发布时间：" + timeStr);
                    skimNumTV.setText("浏览：" + skimNumStr + "次");
                    rewardNumTV.setText(rewardNumStr + "元");
                    rewardStatusTV.setText(rewardStatusStr);
                    salaryNumTV.setText(salaryNumStr + "/月");
                    compNameTV.setText(compNameStr);
                    // With both names empty the area branch sets an empty text. City only shows
                    // the city, area only shows the area, and both show "city-area".
                    if (TextUtils.isEmpty(cityNameStr)) {
                        workaddressTV.setText(areaNameStr);
                    } else if (TextUtils.isEmpty(areaNameStr)) {
                        workaddressTV.setText(cityNameStr);
                    } else {
                        workaddressTV.setText(cityNameStr + "-" + areaNameStr);
                    }
                    postTV.setText(postStr);
                    recruitNumTV.setText(recruitNumStr + "人");
                    sexTV.setText(sexStr);
                    ageTV.setText(ageStr);
                    educationTV.setText(educationStr);
                    experienceTV.setText(experienceStr);
                    jobDescriptionTV.setText(jobDescriptionStr);
                    companyDescriptionTV.setText(companyDescriptionStr);
                    detailAddressTV.setText(detailAddressStr);
                    contactTV.setText(contactStr);
                    telephoneTV.setText(telephoneStr);

                } catch (Exception e) {
                    // Logs a fixed message without the exception. Views set before the failure
                    // keep their new text; the rest keep their layout defaults.
                    HWLog.e(TAG, "onRequestSuccess方法中-------->：");
                }


            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button id from the title bar closes this screen.
            case R.id.it_btn_left: //点击回退
                finish();
                break;
            case R.id.ard_btn_recommend: //点击推荐
                // The login state is a static flag on LogoActy, read at click time.
                if (!LogoActy.isOrNotLogin) {

                    // The dialog's OK button opens LoginActy and cancel only dismisses; each
                    // handler dismisses the dialog before doing anything else.
                    final MyDialog customDialog = Util.getDialog(mContext, "亲，快去登录吧", "您还未登录，不能使用该功能", "登录", "取消");
                    customDialog.setOnClickListener(R.id.ok, new View.OnClickListener() {
                        public void onClick(View v) {
                            customDialog.dismiss();
                            Intent intentLogin = new Intent(mContext, LoginActy.class);
                            // onActivityResult has no case for this login request code, so
                            // returning from login changes nothing on this screen.
                            startActivityForResult(intentLogin, Constant.StaticCode.REQUSET_LOGIN_SUCCEE);

                        }
                    });
                    customDialog.setOnClickListener(R.id.cancel, new View.OnClickListener() {

                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });
                    customDialog.show();
                } else {
                    // A logged-in user goes to BeRecommendInfoActy, which receives the posting id
                    // under the key "recommendId".
                    Intent intentRecommend = new Intent(mContext, BeRecommendInfoActy.class);
                    intentRecommend.putExtra("recommendId", recommendRecruitId);
                    startActivityForResult(intentRecommend, Constant.StaticCode.REQUSET_RECOMMEND);
                }
                break;
            case R.id.ard_btn_call_phone: //点击联系电话
                clickCallPhone();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUSET_RECOMMEND has a case, and it does nothing; every other request code falls
        // through.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case Constant.StaticCode.REQUSET_RECOMMEND: //推荐请求码

                    break;
            }
        } catch (Exception e) {
            HWLog.e(TAG, "onActivityResult-------------------------------->" + e);
        }
    }

    /**
     * 点击电话拨打
     */
    private void clickCallPhone() {
        // A user who is not logged in gets a toast and a plain startActivity to LoginActy, with no
        // result expected back, unlike the dialog path in onClick.
        if (!LogoActy.isOrNotLogin) {
            CustomToast.showToast(mContext, "您还未登录，请先登录！");
            Intent intentLogin = new Intent(mContext, LoginActy.class);
            startActivity(intentLogin);
        } else {
            Intent intentCall = new Intent();
            // ACTION_CALL places the call directly rather than opening the dialer, and Android
            // requires the CALL_PHONE permission for it.
            intentCall.setAction(Intent.ACTION_CALL);
            // The number is the one stored by the request callback; it is put into the tel: URI as
            // it arrives, with no reformatting.
            intentCall.setData(Uri.parse("tel:" + telephoneStr));
            startActivity(intentCall);
        }

    }
}
