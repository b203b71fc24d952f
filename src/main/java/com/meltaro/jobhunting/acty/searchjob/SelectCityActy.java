/*
 * Shows a letter-indexed city list and returns the chosen city's name and code to the caller
 * through setResult before finishing. onCreate runs initVar first, then requestData, which loads
 * the title strings that initView's side-bar listener and bindView both read, so that order must
 * hold. bindView fills the list with one title row per string. bindCity can append city rows after
 * them and marks where each letter group starts and ends.
 */
package com.meltaro.jobhunting.acty.searchjob;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.db.DataCacheDBManage;
import com.meltaro.jobhunting.info.mycentre.GetHotCityInfo;
import com.meltaro.jobhunting.item.CityItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.widget.city.CharacterParser;
import com.meltaro.jobhunting.widget.city.PinyinComparator;
import com.meltaro.jobhunting.widget.city.SideBar;
import com.meltaro.jobhunting.widget.city.SortAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActy extends BaseActy {
    /** ===========================控件相关=========================== */
    private ListView cityLV;
    private TextView dialog;
    private SideBar sideBar;

    /** ===========================网络相关=========================== */
    private ApiManager apiManager;
    public static GetHotCityInfo getHotCityInfo = new GetHotCityInfo();

    /** ===========================变量相关=========================== */
    private AreaDBManage areaDBManage;
    private DataCacheDBManage dataCacheDBManage;
    private SharedPreferences myAccount;
    private ItemAdapter itemAdapter;
    private String[] cityTitleArr;
    private CharacterParser characterParser;
    private List<Item> allCity; // 所有的城市
    private SortAdapter adapter;
    private PinyinComparator pinyinComparator;
    /**
     * Filled by bindCity in the order of allCity. It is appended to and never cleared, so a second
     * bindCity call would add every city again.
     */
    private List<CityItem> sourceDateList = new ArrayList<CityItem>();
    protected List<CityItem> showDateList = new ArrayList<CityItem>();
    /** ===========================界面相关=========================== */
    protected final String TAG = "SelectCityActy";

    /**
     * Extra keys of the result Intent; both click listeners set both keys.
     */
    public static final String KEY_CITY_NAME = "KEY_CITY_NAME";
    public static final String KEY_CITY_CODE = "KEY_CITY_CODE";


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_select_city);

        initVar();
        requestData();
        initView();
        bindView();
    }

    private void requestData() {
        cityTitleArr = getResources().getStringArray(R.array.select_city_title);

    }

    private void initVar() {
        apiManager = ApiManager.getInstance();
        areaDBManage = getJobHuntingApp().getAreaDBManage();
        dataCacheDBManage = JobHuntingApp.getInstance().getCacheDataDBManage();
        myAccount = ConfigSPF.getInstance().getConfigSPF("account");
    }
    private void initView() {
        initTitleBar(R.id.asc_tb_title, "选择城市");
        cityLV = (ListView) findViewById(R.id.asc_lv_city);
        sideBar = (SideBar) findViewById(R.id.asc_sb_sidrbar);
        dialog = (TextView) findViewById(R.id.asc_tv_dialog);

        sideBar.setTextView(dialog);
        itemAdapter = new ItemAdapter(mContext);
        cityLV.setAdapter(itemAdapter);
        // Title row i sits at list position i, because bindView adds the titles first. The loop
        // has no break, so if a letter appears more than once the last match is selected. A letter
        // not in the array leaves the list where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                for (int i = 0; i < cityTitleArr.length; i++) {
                    if(s.equals(cityTitleArr[i])){
                        cityLV.setSelection(i);
                    }
                }
            }
        });
	}

	private void bindView() {
		List<Item> items = new ArrayList<Item>();
		for (int i = 0; i < cityTitleArr.length; i++) {
			CityItem item = new CityItem();
			item.setTypeTitle(cityTitleArr[i]);
			item.setLayoutId(R.layout.item_select_city_title);
			items.add(item);
		}
		itemAdapter.setItems(items);
		itemAdapter.notifyDataSetChanged();
		itemAdapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {

            @Override
            public void onViewClick(View view, int position) {
                // Position -1 takes the saved location city from the "account" preferences,
                // falling back to a fixed default name. It then looks the city's code up by name
                // in the area database.
                if(position==-1){
                    Intent intent = new Intent();
                    String city_name =  myAccount.getString("location_city", "南京");
                    intent.putExtra(KEY_CITY_NAME, city_name);
                    String city_code = areaDBManage.getCitybyName(city_name).getCode();
                    intent.putExtra(KEY_CITY_CODE, city_code);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else{
                    // Other positions read the CityItem stored as the clicked view's tag, not the
                    // adapter item at that position.
                    CityItem item = (CityItem) view.getTag();
                    String city_name = item.getName();
                    String city_code = item.getCode();

                    Toast.makeText(getApplication(), city_name, Toast.LENGTH_SHORT)
                            .show();
                    CustomToast.showToast(mContext, city_name);

                    Intent intent = new Intent();
                    intent.putExtra(KEY_CITY_NAME, city_name);
                    intent.putExtra(KEY_CITY_CODE, city_code);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
	}
	/**
	 * Gives each city a group letter from the first character of its sort key: an uppercase letter
	 * from A to Z is kept, and anything else becomes "#". getSort() must be non-empty, or
	 * substring throws.
	 */
	private void bindCity() {
		String temCityTitle = "";
		for (int i = 0; i < allCity.size(); i++) {
			CityItem item = (CityItem) allCity.get(i);
			item.setLayoutId(R.layout.item_select_city_title);
			String city_title = item.getSort().substring(0, 1);
			if (city_title.matches("[A-Z]")) {
				item.setSortFirst(city_title);
			} else {
				item.setSortFirst("#");
			}
			sourceDateList.add(item);
		}

		// Each item records the previous item's group letter. The first item gets the empty
		// string, so it always starts a group.
		for (int i = 0; i < sourceDateList.size(); i++) {
			CityItem item = sourceDateList.get(i);
			item.setPreSortName(temCityTitle);
			temCityTitle = item.getSortFirst();
		}
		for (int i = 0; i < sourceDateList.size(); i++) {
			CityItem item = sourceDateList.get(i);
			String preSortName = item.getPreSortName();
			String sortFirst = item.getSortFirst();
			// A change of letter starts a group (flag "1") and marks the item before it as the
			// last of its group. For letters A, A, B the flags are 1, 0, 1, and the second A gets
			// isLast "1". Nothing here sorts the list, so a letter that appears in two separate
			// runs starts two groups.
			if (!sortFirst.equals(preSortName)) {
				item.setFlag("1");
				if (i > 0) {
					CityItem item1 = sourceDateList.get(i - 1);
					item1.setIsLast("1");
				}

			} else {
				item.setFlag("0");
			}
		}

		// Cities are appended after the title rows from bindView.
		itemAdapter.addItems((List) sourceDateList);
		itemAdapter.notifyDataSetChanged();
		// Replaces the listener set in bindView. This one has no -1 branch and always reads the
		// clicked view's tag.
		itemAdapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {

			@Override
			public void onViewClick(View view, int position) {
				CityItem item = (CityItem) view.getTag();
				String city_name = item.getName();
				String city_code = item.getCode();

				Toast.makeText(getApplication(), city_name, Toast.LENGTH_SHORT)
						.show();
				CustomToast.showToast(mContext, city_name);

				Intent intent = new Intent();
				intent.putExtra(KEY_CITY_NAME, city_name);
				intent.putExtra(KEY_CITY_CODE, city_code);
				setResult(RESULT_OK, intent);
				finish();

			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.it_btn_left:
				finish();
				break;

			default:
				break;
		}
	}

}
