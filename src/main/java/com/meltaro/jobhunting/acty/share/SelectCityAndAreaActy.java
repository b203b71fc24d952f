/*
 * Shows a city list of title rows built from a resource string array, with a side letter bar that
 * scrolls the list to the matching title. Tapping the located city (index -1) or a row opens
 * SelectAreaActy for a result, passing the CityItem and, when non-empty, isForPostRegister. When
 * that screen returns RESULT_OK, its intent is handed back unchanged as this screen's result. The
 * screen then finishes. bindCity groups CityItems by their first pinyin letter and, once set,
 * makes taps return name and code directly.
 */
package com.meltaro.jobhunting.acty.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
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

/**
 * 选择城市acty
 */
public class SelectCityAndAreaActy extends BaseActy {
	protected final String TAG = "SelectCityActy";
	/**
	 * 删选区域传递的key
	 */
	public final static String KEY_CITY_CODE = "KEY_CITY_CODE";

	/**
	 * 城市传递到 SelectCityActy 的值
	 */
	public final static String KEY_CITY_NAME = "KEY_CITY_NAME";
	/**
	 * Static, so one object is shared by every instance of this activity.
	 */
	public static GetHotCityInfo getHotCityInfo = new GetHotCityInfo();
	/**
	 * ListView
	 */
	private ListView cityLV;
	/**
	 * 装数据的列表
	 */
	private List<Item> allCity;
	private ItemAdapter itemAdapter;

	/**
	 * 右侧的字母索引控件
	 */
	private SideBar sideBar;
	/**
	 * Handed to the side bar through setTextView in initView.
	 */
	private TextView dialog;

	/**
	 * 充当适配器数据的列表，到时把allCity的值也要同时赋给它，对所有值进行操作都是在这个列表上
	 */
	private List<CityItem> sourceDateList = new ArrayList<CityItem>();
	protected List<CityItem> showDateList = new ArrayList<CityItem>();
	/**
	 * Entry i is also the title row at list position i, which the side bar listener relies on.
	 */
	private String[] cityTitleArr;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private SortAdapter adapter;
	private ApiManager apiManager;

	/** 获取城市数据的数据库 */
	private AreaDBManage areaDBManage;
	private SharedPreferences myAccount;
	
	/**
	 * Read from the launching intent and forwarded to SelectAreaActy only when non-empty.
	 */
	private String isForPostRegister;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_select_city);
		// Order matters: bindView needs cityTitleArr from requestData and itemAdapter from
		// initView.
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
		myAccount = ConfigSPF.getInstance().getConfigSPF("account");

	}

	private void initView() {
		initTitleBar(R.id.asc_tb_title, "选择城市");
		Intent intent = getIntent();
		// The launching intent must carry extras; an absent key leaves this null, so nothing is
		// forwarded.
		isForPostRegister = intent.getExtras().getString("isForPostRegister");
		
		cityLV = (ListView) findViewById(R.id.asc_lv_city);
		sideBar = (SideBar) findViewById(R.id.asc_sb_sidrbar);
		dialog = (TextView) findViewById(R.id.asc_tv_dialog);
		sideBar.setTextView(dialog);

		itemAdapter = new ItemAdapter(mContext);
		cityLV.setAdapter(itemAdapter);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Scans all titles without stopping, so a letter listed twice selects its last
				// position.
				for (int i = 0; i < cityTitleArr.length; i++) {
					if (s.equals(cityTitleArr[i])) {
						cityLV.setSelection(i);
					}
				}
			}
		});
	}

	private void bindView() {

		List<Item> cityTitles = new ArrayList<Item>();
		for (int i = 0; i < cityTitleArr.length; i++) {
			CityItem cityItem = new CityItem();
			cityItem.setTypeTitle(cityTitleArr[i]);
			cityItem.setLayoutId(R.layout.item_select_city_title);
			cityTitles.add(cityItem);
		}
		// Replaces the adapter contents with one title row per string, in array order.
		itemAdapter.setItems(cityTitles);
		itemAdapter.notifyDataSetChanged();
		itemAdapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onViewClick(View view, int index) {
				/** position = -1表示定位的城市 */
				if(index == -1){
					CityItem cityItem = new CityItem();
					// Falls back to 南京 when no location_city is stored; the name must exist in the
					// area database because its code is read from the lookup result.
					String locationCity = myAccount.getString("location_city", "南京");
					String localCityCode = areaDBManage.getCitybyName(locationCity).getCode();
					cityItem.setName(locationCity);
					cityItem.setCode(localCityCode);
					Intent intentSelectArea = new Intent(mContext, SelectAreaActy.class);
					intentSelectArea.putExtra("cityItem", cityItem);
					if(!TextUtils.isEmpty(isForPostRegister)){
						intentSelectArea.putExtra("isForPostRegister", isForPostRegister);
					}
					// The result returns to onActivityResult, which forwards it and closes this
					// screen.
					startActivityForResult(intentSelectArea, Constant.StaticCode.REQUSET_SELECT_AREA_SUCCEE);
				}else{
					// The clicked row's tag must hold its CityItem.
					CityItem cityItem = (CityItem) view.getTag();
					String cityName = cityItem.getName();
					String cityCode = cityItem.getCode();

					Toast.makeText(getApplication(), cityName, Toast.LENGTH_SHORT).show();

					CustomToast.showToast(mContext, cityName);
					
					Intent intentSelectArea = new Intent(mContext, SelectAreaActy.class);
					intentSelectArea.putExtra("cityItem", cityItem);
					if(!TextUtils.isEmpty(isForPostRegister)){
						intentSelectArea.putExtra("isForPostRegister", isForPostRegister);
					}
					startActivityForResult(intentSelectArea, Constant.StaticCode.REQUSET_SELECT_AREA_SUCCEE);
				}
			}
		});

	}

	private void bindCity() {

		// 分装清洗每个字的拼音首字母
		for (int i = 0; i < allCity.size(); i++) {
			CityItem cityItem = (CityItem) allCity.get(i);
			cityItem.setLayoutId(R.layout.item_select_city_title);
			// The sort string must be non-empty. Only an uppercase A–Z is kept, so "BEIJING" gives
			// "B", while any other first character gives "#".
			String pinYin = cityItem.getSort().substring(0, 1);
			if (pinYin.matches("[A-Z]")) {
				cityItem.setSortFirst(pinYin);
			} else {
				cityItem.setSortFirst("#");
			}
			sourceDateList.add(cityItem);
		}
		// Starting from an empty string makes the first item differ from its predecessor, so it
		// always gets flag 1.
		String preSort = "";
		// 为所有重复的相同的拼音首字母分配前一个元素的拼音首字母，用于比较，决定是否显示拼音首字母
		for (int i = 0; i < sourceDateList.size(); i++) {
			CityItem cityItem = sourceDateList.get(i);
			cityItem.setPreSortName(preSort);
			preSort = cityItem.getSortFirst();
		}
		// 决定所有重复的拼音首字母是否需要显示
		for (int i = 0; i < sourceDateList.size(); i++) {
			CityItem cityItem = sourceDateList.get(i);
			String pre = cityItem.getPreSortName();
			String cur = cityItem.getSortFirst();
			// 当前城市的首字母与前一个不同，则代表需要显示拼音首字母
			if (!cur.equals(pre)) {
				cityItem.setFlag("1");
				if (i > 0) {
					sourceDateList.get(i - 1).setIsLast("1");
				}
			} else {
				cityItem.setFlag("0");
			}
		}

		// The raw cast passes the List<CityItem> as a list of Item; these rows are appended after
		// the existing title rows.
		itemAdapter.addItems((List) sourceDateList);
		itemAdapter.notifyDataSetChanged();
		// Replaces the listener from bindView, so taps then return name and code to the caller
		// instead of opening the area screen.
		itemAdapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onViewClick(View view, int index) {
				CityItem cityItem = (CityItem) view.getTag();
				String cityName = cityItem.getName();
				String cityCode = cityItem.getCode();

				Toast.makeText(getApplication(), cityName, Toast.LENGTH_SHORT).show();

				CustomToast.showToast(mContext, cityName);

				Intent intent = new Intent();
				intent.putExtra(KEY_CITY_NAME, cityName);
				intent.putExtra(KEY_CITY_CODE, cityCode);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The area screen's intent is passed back unchanged; data is assumed non-null when the
		// result is OK.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String cityArea = bundle.getString(KEY_CITY_NAME);
			HWLog.i("TAG", "*******************************" + cityArea);
			setResult(Activity.RESULT_OK, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes for every result, so cancelling the area screen also closes this one.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes without setting a result.
		case R.id.it_btn_left:
			finish();
			break;
		default:
			break;
		}
	}

}
