/*
 * Shows a city picker list: the current city first, then hot cities fetched from the server, then
 * every city from the local area database, grouped by the first letter of its sort key. onCreate
 * must run initVar before requestData and initView before bindInfo, because the database manager
 * and the item adapter are created there. bindCity is called from every branch of the hot-city
 * callback, so the full list is added whether that request succeeds or fails. Touching a side-bar
 * letter scrolls to that letter's group, and tapping a city returns its name and code to the
 * caller.
 */
package com.meltaro.jobhunting.acty.searchjob;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.mycentre.GetHotCityInfo;
import com.meltaro.jobhunting.item.CityItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.widget.city.CharacterParser;
import com.meltaro.jobhunting.widget.city.PinyinComparator;
import com.meltaro.jobhunting.widget.city.SideBar;
import com.meltaro.jobhunting.widget.city.SortAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectCityActyold extends BaseActy {

    protected final String TAG = "SelectCityActy";

    public static final String KEY_CITY_NAME = "KEY_CITY_NAME";
    public static final String KEY_CITY_CODE = "KEY_CITY_CODE";
    private ListView cityLV;
    private SideBar sideBar;
    private TextView dialog;
    private ItemAdapter itemAdapter;
    private SortAdapter adapter;
    private CharacterParser characterParser;
    private List<CityItem> sourceDateList = new ArrayList<>();
    private PinyinComparator pinyinComparator;
    /**
     * Collects the hot cities built in the success callback before they are appended to the
     * adapter.
     */
    protected List<CityItem> showDateList = new ArrayList<CityItem>();
    private ApiManager apiManager;


    private List<Item> allCity;
    private AreaDBManage areaDBManage;
    /**
     * Static, so the same request object is reused each time this screen opens; the success
     * callback reads the cities through getAllItems.
     */
    public static GetHotCityInfo getHotCityInfo = new GetHotCityInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_select_city);
        initVar();
        requestData();
        initView();
        bindInfo();

    }

    private void requestData() {
        allCity = areaDBManage.getAllCity();


    }

    private void initVar() {
        apiManager = ApiManager.getInstance();

        //得到数据库操作类
        areaDBManage = getJobHuntingApp().getAreaDBManage();
    }

    private void initView() {

        initTitleBar(R.id.asc_tb_title, "选择城市");
        cityLV = (ListView) findViewById(R.id.asc_lv_city);
        sideBar = (SideBar) findViewById(R.id.asc_sb_sidrbar);
        dialog = (TextView) findViewById(R.id.asc_tv_dialog);
        sideBar.setTextView(dialog);
        itemAdapter = new ItemAdapter(mContext);
        cityLV.setAdapter(itemAdapter);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置

                for (int i = 0; i < itemAdapter.getCount(); i++) {
                    CityItem cityItem = (CityItem) itemAdapter.getItem(i);
                    String sort = cityItem.getSort();
                    String flag = cityItem.getFlag();
                    if (!TextUtils.isEmpty(sort)) {
                        char first = sort.charAt(0);
                        // Compares only first characters, and only rows flagged "1" (group starts
                        // set in bindCity) can be jump targets.
                        if (first == s.charAt(0) && "1".equals(flag)) {
                            cityLV.setSelection(i);
                        }
                    }

                }
            }
        });

    }

    private void bindInfo() {
        //增加当前城市
        SharedPreferences myAccount = ConfigSPF.getInstance().getConfigSPF("account");
        // Falls back to "南京" when no location has been stored, and its code is looked up by name
        // in the area database.
        String nowCity = myAccount.getString("location_city", "南京");
        String nowCityCode = areaDBManage.getCitybyName(nowCity).getCode();
        CityItem nowCityItem = new CityItem();
        nowCityItem.setName(nowCity);
        nowCityItem.setCode(nowCityCode);
        nowCityItem.setFlag("3");
        nowCityItem.setLayoutId(R.layout.item_select_hotcity);
        nowCityItem.setIsLast("1");
        itemAdapter.add(nowCityItem);
        itemAdapter.notifyDataSetChanged();

        //热门城市必须在getHotCityInfo中先包装好
        ApiManager apiManager = ApiManager.getInstance();
        // The request is asynchronous, so the database cities are added only inside these
        // callbacks, after the hot cities.
        apiManager.request(getHotCityInfo, new AbsOnRequestListener(mContext) {
            @Override
            public void onRequestSuccess(int actionId, JSONObject info) {
                super.onRequestSuccess(actionId, info);
                try {

                    // The first hot city gets flag "2" and the last gets isLast "1". With three
                    // items, item 0 gets flag "2" and isLast "0", item 1 gets isLast "0", and item
                    // 2 gets isLast "1". A single item gets both.
                    for (int i = 0; i < getHotCityInfo.getAllItems().size(); i++) {
                        CityItem cityInfo = getHotCityInfo.getAllItems().get(i);
                        cityInfo.setLayoutId(R.layout.item_select_hotcity);
                        if (i == 0) {
                            cityInfo.setFlag("2");

                        }
                        if (i == getHotCityInfo.getAllItems().size() - 1) {
                            cityInfo.setIsLast("1");
                        } else {
                            cityInfo.setIsLast("0");
                        }
                        showDateList.add(cityInfo);
                    }
                    itemAdapter.addItems((List) showDateList);
                    itemAdapter.notifyDataSetChanged();

                    bindCity();

                } catch (Exception e) {
                    bindCity();
                    HWLog.e(TAG, "onRequestSuccess方法中-------->：" + e);
                }
            }

            @Override
            public void onRequestFail(int actionId, JSONObject info) {
                super.onRequestFail(actionId, info);
                // 热门城市取不到时也显示全部城市
                bindCity();
            }
        });
    }

    private void bindCity() {

        for (int i = 0; i < allCity.size(); i++) {
            CityItem cityItem = (CityItem) allCity.get(i);
            cityItem.setLayoutId(R.layout.item_select_hotcity);
            String pinyin = cityItem.getSort();
            // The sort key must be non-empty, or substring throws. Only an uppercase A–Z first
            // letter is kept; anything else, including a lowercase letter, is grouped under "#".
            String sortFirst = pinyin.substring(0, 1);
            // 正则表达式，判断首字母是否是英文字母
            if (sortFirst.matches("[A-Z]")) {
                cityItem.setSortFirst(sortFirst);
            } else {
                cityItem.setSortFirst("#");
            }
            sourceDateList.add(cityItem);
        }

        // Stores each item's predecessor letter; the first item gets "".
        String preSort = "";
        for (int i = 0; i < sourceDateList.size(); i++) {
            CityItem cityItem2 = sourceDateList.get(i);
            cityItem2.setPreSortName(preSort);
            preSort = cityItem2.getSortFirst();
        }
        // Marks a group start wherever the letter differs from the one before, and closes the
        // previous group. For letters A, A, B, the flags are "1", "0", "1", and item 1 gets isLast
        // "1". Only neighbours are compared, so the list must already be in letter order, or a
        // letter that appears again gets a second header. This loop never sets isLast on the final
        // item.
        for (int i = 0; i < sourceDateList.size(); i++) {
            CityItem item = sourceDateList.get(i);
            String preSort2 = item.getPreSortName();
            String sortName = item.getSortFirst();
            if (!sortName.equals(preSort2)) {
                item.setFlag("1");
                if (i > 0) {
                    CityItem item2 = sourceDateList.get(i - 1);
                    item2.setIsLast("1");
                }

            } else {
                item.setFlag("0");
            }
        }

        //得到显示的数据

        itemAdapter.addItems((List) sourceDateList);
        itemAdapter.notifyDataSetChanged();


        itemAdapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {

            @Override
            public void onViewClick(View view, int position) {
                // The clicked view's tag must hold the CityItem for that row.
                CityItem info = (CityItem) view.getTag();
                String cityName = info.getName();
                String cityCode = info.getCode();
                Toast.makeText(getApplication(), cityName, Toast.LENGTH_SHORT)
                        .show();
                CustomToast.showToast(mContext, cityName);
                Intent intent = new Intent();
                intent.putExtra(KEY_CITY_NAME, cityName);
                intent.putExtra(KEY_CITY_CODE, cityCode);
                // The caller reads the city name and code from the result extras under
                // KEY_CITY_NAME and KEY_CITY_CODE.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes without setting a result, so the caller receives RESULT_CANCELED and no city
            // extras.
            case R.id.it_btn_left:// 返回当前界面

                finish();
                break;
        }
    }

}
