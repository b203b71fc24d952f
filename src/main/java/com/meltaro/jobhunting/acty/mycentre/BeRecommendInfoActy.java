/*
 * Shows one recommendation record: the recommended person's name and phone from the launching
 * Intent, plus the full job posting fetched from the server by its id. onCreate calls initVar,
 * initView, bindView and bindInfo in that order, because the request callback started in bindInfo
 * writes into the views, adapters and area database handle that the earlier steps set up. Coded
 * posting fields become display labels: pay condition, salary, education and experience are
 * one-based indexes into string arrays, and city, area and job codes are names looked up in the
 * area database. The pay button sends an apply-pay request with the current user's id and
 * recommendLogId, and the call button dials telephoneStr, which the fetched posting supplies.
 */
package com.meltaro.jobhunting.acty.mycentre;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.mycentre.ApplyPayInfo;
import com.meltaro.jobhunting.info.recommend.QueryRecommendRecruitByIdInfo;
import com.meltaro.jobhunting.item.RecommendRecruitItem;
import com.meltaro.jobhunting.item.UserItem;
import com.meltaro.jobhunting.item.WelfareItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.MyGridView;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 推荐纪录-被推荐人信息界面
 *
 */
public class BeRecommendInfoActy extends BaseActy {
    /**
     * Log tag passed to HWLog.e when either request callback throws.
     */
    protected final String TAG = "BeRecommendMsgActy";

    private TextView beRecommendNameTV; //被推荐人姓名
    private TextView beRecommendPhoneTV; //被推荐人电话
    private Button requestPayBN; //申请付款

    private TextView titleTV; //职位名
    private TextView timeTV;  //发布时间
    private TextView skimNumTV; //浏览次数
    private TextView rewardNumTV; //悬赏数目
    private TextView rewardStatusTV; //悬赏状态
    private TextView salaryNumTV; //薪资数目

    private TextView compNameTV; //公司名
    private TextView workaddressTV; //工作地点
    private TextView postTV; //岗位
    private TextView recruitNumTV; //招聘人数
    private TextView educationTV; //学历   
    private TextView experienceTV; //工作经验

    private MyGridView socialWelfareGV; //社会福利
    private MyGridView otherWelfareGV; //其它福利

    private TextView jobDescriptionTV; //职位描述
    private TextView companyDescriptionTV; //公司介绍
    private TextView detailAddressTV; //详细地址
    private TextView contactTV; //联系人
    private TextView telephoneTV; //电话
    private Button callphoneIBN; //打电话

    /**
     * Created empty in bindView and filled with WelfareItem entries only in the query callback;
     * nothing in this class removes items from them.
     */
    private ItemAdapter socialWelfareItemAdapter;
    private ItemAdapter otherWelfareItemAdapter;

    private ApiManager apiManager;
    /**
     * Resolves city, area and job codes to names in the query callback, so it must be set in
     * initVar before bindInfo starts the request.
     */
    private AreaDBManage areaDBManage;

    /**
     * Stays null until the query callback stores the posting's telephone; clickCallPhone builds
     * the dial URI from it.
     */
    private String telephoneStr;

    /**
     * Posting id taken from the Intent item; it is the only parameter set on the query request.
     */
    private String recommendRecruitId;
    /**
     * First taken from the Intent item, then replaced by the fetched posting's value on success;
     * requestPay sends whichever value is current when the button is pressed.
     */
    private String recommendLogId;

    /**
     * Serves both as the request and as the holder of the parsed response, which the callback
     * reads back through getRecommendRecruitItem.
     */
    private QueryRecommendRecruitByIdInfo queryRecommendRecruitByIdInfo = new QueryRecommendRecruitByIdInfo();
    /**
     * One instance reused for every pay click; requestPay overwrites its user id and log id each
     * time.
     */
    private ApplyPayInfo applyPayInfo = new ApplyPayInfo();

    /**
     * Each init step depends on the previous one, so reordering them would leave fields null when
     * they are used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_recommend_message);

        initVar();
        initView();
        bindView();
        bindInfo();
    }

    private void initVar() {
        apiManager = ApiManager.getInstance();
        // Obtained from the application object rather than created here, so this screen shares the
        // application's instance.
        areaDBManage = getJobHuntingApp().getAreaDBManage();
    }

    private void initView() {
        initTitleBar(R.id.arm_tb_title, "推荐记录");

        beRecommendNameTV = (TextView) findViewById(R.id.arm_tv_beRecommendNameNum);
        beRecommendPhoneTV = (TextView) findViewById(R.id.arm_tv_beRecommendPhoneNum);
        requestPayBN = (Button) findViewById(R.id.arm_btn_learnBeRecommend);

        titleTV = (TextView) findViewById(R.id.arm_tv_title);
        timeTV = (TextView) findViewById(R.id.arm_tv_time);
        skimNumTV = (TextView) findViewById(R.id.arm_tv_skimNum);
        rewardNumTV = (TextView) findViewById(R.id.arm_tv_rewardNum_content);
        rewardStatusTV = (TextView) findViewById(R.id.arm_tv_rewardStatus_content);
        salaryNumTV = (TextView) findViewById(R.id.arm_tv_salaryNum_content);

        compNameTV = (TextView) findViewById(R.id.arm_tv_compname_content);
        workaddressTV = (TextView) findViewById(R.id.arm_tv_workaddress_content);
        postTV = (TextView) findViewById(R.id.arm_tv_post_content);
        recruitNumTV = (TextView) findViewById(R.id.arm_tv_recruitNum_content);
        educationTV = (TextView) findViewById(R.id.arm_tv_education_content);
        experienceTV = (TextView) findViewById(R.id.arm_tv_experience_content);

        socialWelfareGV = (MyGridView) findViewById(R.id.arm_gv_socialwelfare_content);
        otherWelfareGV = (MyGridView) findViewById(R.id.arm_gv_otherwelfare_content);

        jobDescriptionTV = (TextView) findViewById(R.id.arm_tv_jobdescription_content);
        companyDescriptionTV = (TextView) findViewById(R.id.arm_tv_companyDesc_content);
        detailAddressTV = (TextView) findViewById(R.id.arm_tv_detail_address);
        contactTV = (TextView) findViewById(R.id.arm_tv_contact);
        telephoneTV = (TextView) findViewById(R.id.arm_tv_telephone);
        callphoneIBN = (Button) findViewById(R.id.arm_ibn_callphone);
    }

    /**
     * Requires a RecommendRecruitItem extra under "recommendRecruitItem"; if the Intent has no
     * extras, getExtras() returns null and onCreate throws.
     */
    private void bindView() {
        // Both buttons report to onClick, which tells them apart by view id.
        callphoneIBN.setOnClickListener(this);

        requestPayBN.setOnClickListener(this);

        //获取传递的参数
        Intent intent = getIntent();
        RecommendRecruitItem recommendRecruitItem = (RecommendRecruitItem) intent.getExtras()
                .get("recommendRecruitItem");
        // Name and phone come from the Intent item, not the server, so they appear before the
        // posting request returns.
        String beRecommendNameStr = recommendRecruitItem.getRecommendMan();
        String beRecommendPhoneStr = recommendRecruitItem.getRecommendTel();

        //姓名、电话
        beRecommendNameTV.setText(beRecommendNameStr);
        beRecommendPhoneTV.setText(beRecommendPhoneStr);

        // Adapters are attached while empty; the grids fill in only after the query callback adds
        // items and notifies.
        socialWelfareItemAdapter = new ItemAdapter(mContext);
        otherWelfareItemAdapter = new ItemAdapter(mContext);

        socialWelfareGV.setAdapter(socialWelfareItemAdapter);
        otherWelfareGV.setAdapter(otherWelfareItemAdapter);
    }

    /**
     * 绑定数据
     */
    private void bindInfo() {
        //获取传递的参数
        Intent intent = getIntent();
        // Reads the same extra as bindView; only its id and log id are used here, and the
        // displayed posting comes from the server.
        RecommendRecruitItem recommendRecruitItem = (RecommendRecruitItem) intent
                .getExtras().get("recommendRecruitItem");
        recommendRecruitId = recommendRecruitItem.getId(); //推荐招聘id
        recommendLogId = recommendRecruitItem.getRecommendLogId(); //推荐纪录id

        queryRecommendRecruitByIdInfo.setRecommendRecruitId(recommendRecruitId);

        ApiManager apiManager = ApiManager.getInstance();
        // The request runs asynchronously, so every field below stays blank until onRequestSuccess
        // runs.
        apiManager.request(queryRecommendRecruitByIdInfo, new AbsOnRequestListener(
                mContext) {
            @Override
            public void onRequestSuccess(int result, JSONObject jsonObject) {
                super.onRequestSuccess(result, jsonObject);
                try {
                    //获取信息
                    RecommendRecruitItem recommendRecruitItem = queryRecommendRecruitByIdInfo
                            .getRecommendRecruitItem();

                    // Splits comma-separated welfare codes, for example "a,b" into two entries; an
                    // empty string still yields one empty entry.
                    Pattern pat = Pattern.compile(","); //分组符

                    String titleStr = recommendRecruitItem.getTitle();
                    // Stays empty if the create time cannot be converted, so the label then reads
                    // only its prefix.
                    String timeStr = "";
                    try{
                        timeStr = Util.otherDate(Util.converToDate(recommendRecruitItem.getCreatetime()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    String skimNumStr = String.valueOf(recommendRecruitItem.getBrowseNum());
                    String rewardNumStr = String.valueOf(recommendRecruitItem.getRecommendMoney());
                    String salaryNumStr = recommendRecruitItem.getSalary();
                    String rewardStatusStr = "";
                    try{
                        // Pay condition is one-based: "1" selects index 0 of select_reward_status;
                        // a non-numeric or out-of-range value leaves the label empty.
                        int rewardStatusInt = Integer.parseInt(recommendRecruitItem.getPayCondition()) - 1;
                        String[] rewardStatusArr = getResources().getStringArray(R.array.select_reward_status);
                        rewardStatusStr = rewardStatusArr[rewardStatusInt];
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    //薪资
                    try{
                        // If the salary code is "3", the label is salaryArr[2]; if parsing or
                        // indexing fails, salaryNumStr keeps the raw getSalary text set above, for
                        // example "5000".
                        int salaryInt = Integer.parseInt(recommendRecruitItem.getSalary()) - 1;
                        String[] salaryArr = getResources().getStringArray(R.array.select_salary_personal);
                        salaryNumStr = salaryArr[salaryInt];
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    String compNameStr = recommendRecruitItem.getCompanyName();
                    String cityNameStr = "";
                    try{
                        String cityCode = recommendRecruitItem.getCityCode();
                        // A missing code, a null lookup result or any other exception leaves the
                        // name empty, and the work-address branch below handles that case.
                        cityNameStr = areaDBManage.getCity(cityCode).getName();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    String areaNameStr = "";
                    try{
                        String areaCode = recommendRecruitItem.getAreaCode();
                        // The area code is resolved with getCity, the same lookup used for the
                        // city code.
                        areaNameStr = areaDBManage.getCity(areaCode).getName();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    String postStr = "";
                    try{
                        String postCode = recommendRecruitItem.getJobType();
                        // Job type resolves through getJob; any failure leaves the post label
                        // empty.
                        postStr = areaDBManage.getJob(postCode).getName();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    String recruitNumStr = String.valueOf(recommendRecruitItem.getRecruitNum());

                    String educationStr = "";
                    try{
                        // Education and experience use the same one-based mapping as pay
                        // condition, into select_edu and select_workExperience.
                        int eduInt = Integer.parseInt(recommendRecruitItem.getEdu()) - 1;
                        educationStr = getResources().getStringArray(R.array.select_edu)[eduInt];
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    String experienceStr = "";
                    try{
                        int experienceInt = Integer.parseInt(recommendRecruitItem.getWorkyear()) -1;
                        experienceStr = getResources().getStringArray(R.array.select_workExperience)[experienceInt];
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    //社会福利
                    try{
                        // Each code becomes a WelfareItem whose flag and name come from
                        // Util.getSocialFlag and Util.getSocialName. An exception stops the loop
                        // and skips notifyDataSetChanged, so the items already added stay in the
                        // adapter.
                        String[] socialWelfareArr = pat.split(recommendRecruitItem.getSocialWelfare());
                        for (int i = 0; i < socialWelfareArr.length; i++) {
                            WelfareItem welfareItem = new WelfareItem();
                            String socialWelfareStr = socialWelfareArr[i];  
                            welfareItem.setFlag(Util.getSocialFlag(socialWelfareStr));
                            welfareItem.setCode(socialWelfareStr);
                            welfareItem.setName(Util.getSocialName(socialWelfareStr));
                            welfareItem.setType("0");
                            socialWelfareItemAdapter.add(welfareItem);
                        }
                        socialWelfareItemAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    //其它福利
                    try{
                        // Same pattern as the social list, using getOther with Util.getOtherFlag
                        // and Util.getOtherName.
                        String[] otherWelfareArr = pat.split(recommendRecruitItem.getOther());
                        for (int i = 0; i<otherWelfareArr.length; i++){
                            WelfareItem welfareItem = new WelfareItem();
                            String otherWelfareStr = otherWelfareArr[i];
                            welfareItem.setFlag(Util.getOtherFlag(otherWelfareStr));
                            welfareItem.setCode(otherWelfareStr);
                            welfareItem.setName(Util.getOtherName(otherWelfareStr));
                            welfareItem.setType("0");
                            otherWelfareItemAdapter.add(welfareItem);
                        }
                        otherWelfareItemAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    String jobDescriptionStr = recommendRecruitItem.getWorkDesc();
                    String companyDescriptionStr = recommendRecruitItem.getCompanyDesc();
                    String detailAddressStr = recommendRecruitItem.getAddress();
                    String contactStr = recommendRecruitItem.getLinkman();
                    // Stored in the field, not a local, so clickCallPhone can dial it later.
                    telephoneStr = recommendRecruitItem.getTelphone();

                    //给各个信息bar赋值
                    titleTV.setText(titleStr);
                    timeTV.setText("发布时间："+timeStr);
                    skimNumTV.setText("浏览："+skimNumStr+"次");
                    rewardNumTV.setText(rewardNumStr+"元");
                    rewardStatusTV.setText(rewardStatusStr);
                    // The "元/月" suffix is added whether the label came from the salary array or
                    // from the raw text.
                    salaryNumTV.setText(salaryNumStr+"元/月");

                    compNameTV.setText(compNameStr);
                    // City "A" with area "B" shows "A-B"; city "A" with an empty area shows "A";
                    // an empty city shows only the area, which may also be empty.
                    if(TextUtils.isEmpty(cityNameStr)){
                        //如果城市名为空,则只显示区域名
                        workaddressTV.setText(areaNameStr); 
                    }else if(TextUtils.isEmpty(areaNameStr)){
                        //如果区域名为空、且城市名不为空,则只显示城市名
                        workaddressTV.setText(cityNameStr); 
                    }else{
                        //城市名、区域名都不为空
                        workaddressTV.setText(cityNameStr + "-" + areaNameStr);
                    }
                    postTV.setText(postStr);
                    recruitNumTV.setText(recruitNumStr+"人");

                    educationTV.setText(educationStr);
                    experienceTV.setText(experienceStr);

                    jobDescriptionTV.setText(jobDescriptionStr);
                    companyDescriptionTV.setText(companyDescriptionStr);
                    detailAddressTV.setText(detailAddressStr);
                    contactTV.setText(contactStr);
                    telephoneTV.setText(telephoneStr);

                    // Replaces the Intent's log id with the server's, so a pay click after this
                    // point sends the fetched value.
                    recommendLogId = recommendRecruitItem.getRecommendLogId();

                }catch (Exception e){
                    // Only a fixed message is logged, without the exception, and any views set
                    // before the failure keep their new text.
                    HWLog.e(TAG, "onRequestSuccess方法中-------->：");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Left title-bar button closes the screen.
            case R.id.it_btn_left:
                finish();
                break;
            case R.id.arm_btn_learnBeRecommend: //申请付款
                requestPay();
                break;
            case R.id.arm_ibn_callphone: //拨号
                clickCallPhone();
                break;
            default:
                break;
        }
    }

    /**
     * 申请付款
     */
    private void requestPay() {
        // Builds the request from the app's current user and the current recommendLogId; a click
        // before the query returns sends the Intent's log id.
        UserItem userItem = getJobHuntingApp().getUserItem();
        String userId = userItem.getId();

        applyPayInfo.setUserId(userId);
        applyPayInfo.setRecommendLogId(recommendLogId);

        ApiManager apiManager = ApiManager.getInstance();
        apiManager.request(applyPayInfo, new AbsOnRequestListener(mContext) {
            @Override
            public void onRequestSuccess(int result, JSONObject jsonObject) {
                super.onRequestSuccess(result, jsonObject);
                try {
                    // A result of 0 means the pay request was accepted; any other result shows the
                    // retry toast.
                    if (result == 0) {
                        //请求付款成功
                        CustomToast.showToast(BeRecommendInfoActy.this.mContext, "请求支付成功，请耐心等候！");
                    } else {
                        CustomToast.showToast(BeRecommendInfoActy.this.mContext, "请求支付失败，请重试！");
                    }
                } catch (Exception e) {
                    HWLog.e(TAG, "onRequestSuccess方法中-------->：");
                }
            }
        });
    }

    //点击拨号
    private void clickCallPhone() {
        Intent intentCall = new Intent();
        // ACTION_CALL starts the call directly instead of opening the dialer, which Android allows
        // only with the CALL_PHONE permission.
        intentCall.setAction(Intent.ACTION_CALL);
        intentCall.setData(Uri.parse("tel:"+telephoneStr));
        startActivity(intentCall);
    }

}
