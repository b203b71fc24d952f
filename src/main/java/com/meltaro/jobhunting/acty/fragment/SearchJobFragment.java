/*
 * Runs the job-search home screen. Once the host activity exists, it finds its views and shows hot
 * jobs and advertisement images from the local cache database. It then fetches fresh hot jobs from
 * the server and replaces the grid contents. Clicks open the quick-search screen, switch the host
 * to its recommendation page, or start a result search with either a fixed welfare code or a hot
 * job's code and name; other clicks pick a city or query registration data before opening the
 * registration screen. A chosen city flows back through onActivityResult into the title bar, the
 * "account" preferences and MainControlActy.nowCityName, which onResume reads again. The fragment
 * also acts as the mark source that the image flipper uses to reach the page indicator.
 */
package com.meltaro.jobhunting.acty.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.acty.searchjob.PostRegisterActy;
import com.meltaro.jobhunting.acty.searchjob.QuickFindJobActy;
import com.meltaro.jobhunting.acty.searchjob.QuickFindJobActyOld;
import com.meltaro.jobhunting.acty.searchjob.SearchResultActy;
import com.meltaro.jobhunting.acty.searchjob.SelectCityActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.db.DataCacheDBManage;
import com.meltaro.jobhunting.info.mycentre.GetHotJobInfo;
import com.meltaro.jobhunting.info.searchjob.QueryJobRegInfo;
import com.meltaro.jobhunting.item.AdvertisementItem;
import com.meltaro.jobhunting.item.HotJobItem;
import com.meltaro.jobhunting.item.JobRegisterItem;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.Util;
import com.meltaro.jobhunting.widget.ImageBrowsingViewFlipper;
import com.meltaro.jobhunting.widget.MarkView;
import com.meltaro.jobhunting.widget.MyGridView;
import com.meltaro.jobhunting.widget.MyInputDialog;
import com.meltaro.jobhunting.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description 首页主界面
 */
public class SearchJobFragment extends Fragment implements View.OnClickListener,
        ImageBrowsingViewFlipper.IImageBrowsingMark {

    /**
     * Log tag passed to HWLog by both request callbacks when they catch an exception.
     */
    protected static final String TAG = "SearchJobFragment";

    /**
     * Assigned from getActivity() in onActivityCreated; the cast requires the host activity to be
     * a MainControlActy.
     */
    private MainControlActy mainControlActy;

    /** 城市地区参数 */
    private String cityCode;

    /** 定义viewFItpper图片集合 */
    private List<Drawable> imgs = new ArrayList<Drawable>();

    /** 标题 */
    private TitleBar titleBar;

    /** 广告位Layout */
    private RelativeLayout viewFlipperRL;

    /** 图片轮播 */
    private ImageBrowsingViewFlipper viewFlipper;

    /** 图片标志 */
    private MarkView markView;

    /** 一键搜索 */
    private RelativeLayout quickFindJobRL;

    /** 推荐有赏 */
    private RelativeLayout recommendAwardRL;

    /** 全勤奖 */
    private TextView endBonusTV;

    /** 包吃包住 */
    private TextView roomAndBoardTV;

    /** 五险一金 */
    private TextView fiveInsuranceTV;

    /** 加班补贴 */
    private TextView overTimePayTV;

    /** 坐班无忧 */
    private TextView sittingWorkTV;

    /** 年假多 */
    private TextView yearVacationTV;

    /** 热门岗位按钮 */
    private MyGridView hotPostGV;

    /** 热门岗位适配器 */
    private ItemAdapter hotPostItemAdapter;

    /** 程序设备信息表操作DAO */
    private DataCacheDBManage dataCacheDBManage;

    /** 系统配置文件 */
    private SharedPreferences myAccount;

    /** 当前广告位是否有新版本状态 */
    public static boolean hasNewAdvertisement = false;

    /**
     * Request object reused on every tap of the title bar's right button; after a successful
     * response it holds the registration data read into jobRegisterItem.
     */
    private QueryJobRegInfo queryJobRegInfo;

    /**
     * Last registration record returned by queryJobRegInfo, passed under the "jobRegisterItem"
     * extra to PostRegisterActy.
     */
    private JobRegisterItem jobRegisterItem;

    private String hotPostCode;

    private String allPostCode;

    /** 获取热门岗位API请求 */
    private GetHotJobInfo getHotJobInfo;

    /**
     * Both request objects are created once per fragment instance, so repeated requests fill the
     * same objects and getHotPost reads its results back from getHotJobInfo.
     */
    public SearchJobFragment() {
        super();
        queryJobRegInfo = new QueryJobRegInfo();
        getHotJobInfo = new GetHotJobInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the view is not attached here and the fragment manager
        // attaches it to the container itself.
        return inflater.inflate(R.layout.fragment_search_job, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initVar must set dataCacheDBManage before bindView and getViewFlipper
        // read the cache, and initView must find the views that bindView and getViewFlipper use.
        super.onActivityCreated(savedInstanceState);
        mainControlActy = (MainControlActy) getActivity();
        initVar();
        initView();
        bindView();
        getViewFlipper();
        getHotPost();
    }

    /** 初始化显示数据 */
    private void initVar() {
        // Both handles come from app-wide singletons; the "account" preferences are where
        // onActivityResult saves the chosen city.
        dataCacheDBManage = JobHuntingApp.getInstance().getCacheDataDBManage();
        myAccount = ConfigSPF.getInstance().getConfigSPF("account");
    }

    @Override
    public void onResume() {
        // Re-reads the shared static city name each time the fragment resumes, so a city set in
        // onActivityResult (or anywhere else that writes nowCityName) shows in the title.
        titleBar.leftBN.setText(MainControlActy.nowCityName);
        super.onResume();
    }

    /** 初始化控件实例 */
    @SuppressWarnings("deprecation")
    private void initView() {
        titleBar = (TitleBar) getView().findViewById(R.id.fsj_tb_title);
        titleBar.leftIBN.setVisibility(View.GONE);
        titleBar.leftBN.setVisibility(View.VISIBLE);
        titleBar.rightIBN.setVisibility(View.VISIBLE);
        // The down-arrow icon goes to the right of the city name, separated by 5 dp converted to
        // pixels for the current screen density.
        titleBar.leftBN.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
        titleBar.leftBN.setCompoundDrawablePadding((int) Util.dip2px(getActivity(), 5));
        titleBar.leftBN.setText(MainControlActy.nowCityName);
        titleBar.leftBN.setOnClickListener(this);
        titleBar.rightIBN.setOnClickListener(this);
        // 改服务器地址的长按对话框只在可调试的版本里提供
        if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            longOnClickForTest();
        }
        // The advertisement container takes focus when the view is created, so it holds the
        // initial focus.
        viewFlipperRL = (RelativeLayout) getView().findViewById(R.id.fsj_rl_viewFlipper);
        viewFlipperRL.setFocusable(true);
        viewFlipperRL.setFocusableInTouchMode(true);
        viewFlipperRL.requestFocus();
        viewFlipper = (ImageBrowsingViewFlipper) getView().findViewById(R.id.fsj_ibvf_viewflipper);
        markView = (MarkView) getView().findViewById(R.id.fsj_mv_markView);
        quickFindJobRL = (RelativeLayout) getView().findViewById(R.id.fsj_rl_quick_find_job);
        recommendAwardRL = (RelativeLayout) getView().findViewById(R.id.fsj_rl_recommend_award);
        endBonusTV = (TextView) getView().findViewById(R.id.fsj_tv_end_bonus);
        roomAndBoardTV = (TextView) getView().findViewById(R.id.fsj_tv_room_and_board);
        fiveInsuranceTV = (TextView) getView().findViewById(R.id.fsj_tv_five_insurance);
        overTimePayTV = (TextView) getView().findViewById(R.id.fsj_tv_overtime_pay);
        sittingWorkTV = (TextView) getView().findViewById(R.id.fsj_tv_sitting_work);
        yearVacationTV = (TextView) getView().findViewById(R.id.fsj_tv_year_vacation);
        hotPostGV = (MyGridView) getView().findViewById(R.id.fsj_gv_select_hot_post);
    }

    /** 绑定View */
    private void bindView() {
        quickFindJobRL.setOnClickListener(this);
        recommendAwardRL.setOnClickListener(this);
        endBonusTV.setOnClickListener(this);
        roomAndBoardTV.setOnClickListener(this);
        fiveInsuranceTV.setOnClickListener(this);
        overTimePayTV.setOnClickListener(this);
        sittingWorkTV.setOnClickListener(this);
        yearVacationTV.setOnClickListener(this);

        // The grid first shows hot jobs cached in the database, so it has content before the
        // network result from getHotPost arrives; no item click listener is attached until that
        // request succeeds with a non-empty list.
        hotPostItemAdapter = new ItemAdapter(getActivity());
        hotPostGV.setAdapter(hotPostItemAdapter);

        List<HotJobItem> allHotJobList = new ArrayList<HotJobItem>();
        allHotJobList = dataCacheDBManage.getHotJobList();
        hotPostItemAdapter.setItems(allHotJobList);
        hotPostItemAdapter.notifyDataSetChanged();
    }

    /** 从数据库中获取ViewFlipper广告位图片 */
    private void getViewFlipper() {
        // Clearing first keeps images from an earlier call from building up in the shared list.
        imgs.clear();
        List<AdvertisementItem> itemList = dataCacheDBManage.getAdvertisementList();
        if (itemList.size() != 0) {
            for (int i = 0; i < itemList.size(); i++) {
                // Each cached advertisement is decoded from the file path stored in the database,
                // in list order.
                Bitmap bitmap = BitmapFactory.decodeFile(itemList.get(i).getPicPath());
                Drawable drawable = new BitmapDrawable(bitmap);
                imgs.add(drawable);
            }
        }
        else {

            // With no cached advertisements, four images bundled with the app are shown instead.
            imgs.add(getResources().getDrawable(R.drawable.fsj_advertisement1));
            imgs.add(getResources().getDrawable(R.drawable.fsj_advertisement2));
            imgs.add(getResources().getDrawable(R.drawable.fsj_advertisement3));
            imgs.add(getResources().getDrawable(R.drawable.fsj_advertisement4));
        }
        // Registers this fragment so the flipper can reach markView through getMarkView; the
        // indicator is sized to the image count and starts on the first image.
        viewFlipper.setmImgBrowsingMark(this);
        viewFlipper.setImgsDraw(imgs);
        markView.setMarkCount(imgs.size());
        markView.setMark(0);
        Animation lInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
        Animation lOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out);
        // Slide animations are set only when there is more than one image, for example a cache
        // holding a single advertisement; the fallback always has four.
        if (imgs.size() != 1) {
            viewFlipper.setInAnimation(lInAnim);
            viewFlipper.setOutAnimation(lOutAnim);
        }
        viewFlipper.setAutoStart(true);
        // Flipping starts only if it is not already running.
        if (viewFlipper.isAutoStart() && !viewFlipper.isFlipping()) {
            viewFlipper.startFlipping();
        }
    }

    /** 获取热门岗位 */
    private void getHotPost() {
        ApiManager apiManager = ApiManager.getInstance();
        // The reply is read from getHotJobInfo, which the request fills, not from the jsonObject
        // argument.
        apiManager.request(getHotJobInfo, new AbsOnRequestListener(getActivity()) {
            @Override
            public void onRequestSuccess(int result, JSONObject jsonObject) {
                super.onRequestSuccess(result, jsonObject);
                try {
                    // An empty server list leaves the cached items already in the grid untouched.
                    if (getHotJobInfo.getAllItems().size() != 0) {
                        hotPostItemAdapter.clear();
                        hotPostItemAdapter.setItems(getHotJobInfo.getAllItems());
                        HotJobItem hotJobItem = new HotJobItem();
                        // Pads the list with blank items until its length is a multiple of three:
                        // 7 items give 7 % 3 = 1, so two blanks make 9; 5 items give 5 % 3 = 2, so
                        // one blank makes 6. Both padding slots reuse the same empty HotJobItem
                        // instance.
                        if ((getHotJobInfo.getAllItems()).size() % 3 == 1) {
                            hotPostItemAdapter.add(hotJobItem);
                            hotPostItemAdapter.add(hotJobItem);
                        }
                        else if ((getHotJobInfo.getAllItems()).size() % 3 == 2) {
                            hotPostItemAdapter.add(hotJobItem);
                        }
                        hotPostItemAdapter.notifyDataSetChanged();
                        hotPostGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                HotJobItem hotJobItem = (HotJobItem) hotPostItemAdapter.getItem(position);
                                hotJobItem.getName();

                                // Opens the result screen filtered by the tapped hot job, passing
                                // its code and name under the keys defined on QuickFindJobActyOld.
                                Intent intentHotPost = new Intent(SearchJobFragment.this.getActivity(), SearchResultActy.class);
                                intentHotPost.putExtra(QuickFindJobActyOld.KEY_POST_CODE, hotJobItem.getCode());
                                intentHotPost.putExtra(QuickFindJobActyOld.KEY_POST_NAME, hotJobItem.getName());
                                SearchJobFragment.this.startActivity(intentHotPost);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception is logged and swallowed, so the grid keeps whatever items it
                    // showed before.
                    HWLog.e(TAG, "onRequestSuccess方法中-------->：" + e);
                }
            }
        });
    }

    /** 长按事件 仅供测试 */
    private void longOnClickForTest() {
        // Long-pressing the title opens a dialog that changes the server address for the whole
        // app. initView sets it up only in a debuggable build.
        titleBar.titleTV.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The dialog comes from Util.getDialog with "确定" as its button text; the OK
                // handler reads the text field inside the dialog's own layout.
                final MyInputDialog customMyInputDialog = Util.getDialog(getActivity(), "确定");

                customMyInputDialog.setOnClickListener(R.id.ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EditText inputCocahCostET = (EditText) customMyInputDialog.findViewById(R.id.mid_et_inputCocahCost);
                        String webAdd = inputCocahCostET.getText().toString();
                        Constant.mWebAddPort = "http://" + webAdd + "/findjob/";
                        customMyInputDialog.dismiss();
                    }
                });
                customMyInputDialog.show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The six welfare labels all open SearchResultActy and differ only in the fixed code
        // string sent under KEY_WELFARE_CODE.
        switch (v.getId()) {
            case R.id.fsj_rl_quick_find_job:
                Intent intentQuickFindJob = new Intent(getActivity(), QuickFindJobActy.class);
                startActivity(intentQuickFindJob);
                break;
            case R.id.fsj_rl_recommend_award:
                // Hands control to the host activity, which switches to its recommendation page
                // instead of starting a new activity.
                MainControlActy mainControlActy = (MainControlActy) getActivity();
                mainControlActy.jumpRecommendFragment();
                break;
            case R.id.fsj_tv_end_bonus:
                Intent intentWelfare13 = new Intent(getActivity(), SearchResultActy.class);
                intentWelfare13.putExtra(QuickFindJobActyOld.KEY_WELFARE_CODE, "13");
                startActivity(intentWelfare13);
                break;
            case R.id.fsj_tv_room_and_board:
                Intent intentWelfare2 = new Intent(getActivity(), SearchResultActy.class);
                intentWelfare2.putExtra(QuickFindJobActyOld.KEY_WELFARE_CODE, "2");
                startActivity(intentWelfare2);
                break;
            case R.id.fsj_tv_five_insurance:
                Intent intentWelfare1 = new Intent(getActivity(), SearchResultActy.class);
                intentWelfare1.putExtra(QuickFindJobActyOld.KEY_WELFARE_CODE, "1");
                startActivity(intentWelfare1);
                break;
            case R.id.fsj_tv_overtime_pay:
                Intent intentWelfare7 = new Intent(getActivity(), SearchResultActy.class);
                intentWelfare7.putExtra(QuickFindJobActyOld.KEY_WELFARE_CODE, "7");
                startActivity(intentWelfare7);
                break;
            case R.id.fsj_tv_sitting_work:
                Intent intentWelfare12 = new Intent(getActivity(), SearchResultActy.class);
                intentWelfare12.putExtra(QuickFindJobActyOld.KEY_WELFARE_CODE, "12");
                startActivity(intentWelfare12);
                break;
            case R.id.fsj_tv_year_vacation:
                Intent intentWelfare8 = new Intent(getActivity(), SearchResultActy.class);
                intentWelfare8.putExtra(QuickFindJobActyOld.KEY_WELFARE_CODE, "8");
                startActivity(intentWelfare8);
                break;
            case R.id.it_btn_left:
                Intent intentCity = new Intent(getActivity(), SelectCityActy.class);
                // The city currently shown in the title is passed on to SelectCityActy; the result
                // comes back to onActivityResult under REQUSET_SELECT_CITY_SUCCEE.
                String nowCity = titleBar.leftBN.getText().toString();
                intentCity.putExtra("nowCity", nowCity);
                startActivityForResult(intentCity, Constant.StaticCode.REQUSET_SELECT_CITY_SUCCEE);
                break;
            case R.id.it_ibn_right:

                ApiManager apiManagerPostReg = ApiManager.getInstance();
                // Registration data is fetched first; PostRegisterActy opens only after the
                // request succeeds, with the returned item as an extra.
                apiManagerPostReg.request(queryJobRegInfo, new AbsOnRequestListener(getActivity()) {
                    @Override
                    public void onRequestSuccess(int result, JSONObject jsonObject) {
                        try {
                            jobRegisterItem = queryJobRegInfo.getJobRegisterItem();
                            Intent intentPostRegister = new Intent(getCtx(), PostRegisterActy.class);
                            intentPostRegister.putExtra("jobRegisterItem", jobRegisterItem);
                            // Starts through the fragment, not through the listener's context, so
                            // the launch goes through this fragment.
                            SearchJobFragment.this.startActivity(intentPostRegister);
                        } catch (Exception e) {
                            HWLog.e(TAG, "onRequestSuccess方法中-------->：e为：" + e);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constant.StaticCode.REQUSET_SELECT_CITY_SUCCEE:
                // Only an OK result with a non-empty city name changes anything; a cancelled pick
                // or an empty name leaves the title, the preferences and the static name
                // unchanged.
                if (resultCode == getActivity().RESULT_OK) {
                    String nowCity = data.getStringExtra("KEY_CITY_NAME");
                    if (!TextUtils.isEmpty(nowCity)) {
                        cityCode = data.getStringExtra("KEY_CITY_CODE");
                        titleBar.leftBN.setText(nowCity);

                        // commit writes the city code and name to the "account" preferences
                        // synchronously under "nowcity_code" and "nowcity".
                        SharedPreferences.Editor editor = myAccount.edit();
                        editor.putString("nowcity_code", cityCode);
                        editor.putString("nowcity", nowCity);
                        editor.commit();

                        // Updating the shared static name lets onResume, here and in any other
                        // screen that reads it, show the new city.
                        MainControlActy.nowCityName = nowCity;
                    }
                }
                break;
        }
    }

    /**
     * Part of IImageBrowsingMark; it returns the indicator that getViewFlipper sized to the image
     * count, for the flipper that received this fragment as its mark source.
     */
    @Override
    public MarkView getMarkView() {
        return markView;
    }
}
