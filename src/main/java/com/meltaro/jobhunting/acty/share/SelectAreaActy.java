/*
 * Lets the user pick a district of the city passed in as the cityItem extra. Districts are read
 * from the local area database, and the choice goes back to the caller through setResult. The
 * result always carries the city name and code, plus either the district's name and code or empty
 * strings when no specific district applies. When isForPostRegister is "1", an unrestricted entry
 * is put first. When the city has no districts, the screen returns at once without showing a list.
 */
package com.meltaro.jobhunting.acty.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.item.AreaOfCityItem;
import com.meltaro.jobhunting.item.CityItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.List;

/**
 * @ClassName: SelectAreaActy
 * @Description: 地区的选择 .
 */
public class SelectAreaActy extends BaseActy {

	/**
	 * Result-extra keys the caller reads after this screen finishes with RESULT_OK.
	 */
	public static final String KEY_CITY_NAME = "KEY_CITY_NAME";
	public static final String KEY_CITY_CODE = "KEY_CITY_CODE";
	public static final String KEY_AREA_NAME = "KEY_AREA_NAME";
	public static final String KEY_AREA_CODE = "KEY_AREA_CODE";

	/** TAG:SelectAreaActy */
	protected final String TAG = "SelectAreaActy";
	/** apiManage:总控台连接 */
	private ApiManager apiManager;
	/** 数据库对象 */
	private AreaDBManage areaDBManage;
	/** areaLV 地区的列表*/
	private ListView areaLV;
	/** itemAdapter：地区的适配器*/
	private ItemAdapter itemAdapter;
	/**列表数据*/
	private List<Item> allArea;
	/**是否用于注册---空：不是***/
	private String isForPostRegister = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_select_area);
		initVar();
		initView();
		bindView();
	}

	private void initVar() {
		apiManager = ApiManager.getInstance();
		areaDBManage = getJobHuntingApp().getAreaDBManage();

	}

	private void initView() {
		initTitleBar(R.id.asa_tb_title, "选择地区");

		areaLV = (ListView) findViewById(R.id.asa_lv_area);
		itemAdapter = new ItemAdapter(mContext);

	}

	private void bindView() {
		Intent intent = getIntent();
		// If reading the optional extra fails, it stays null, which only skips the unrestricted
		// entry. Reading cityItem below still needs the extras.
		try {
			isForPostRegister = intent.getExtras().getString("isForPostRegister");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final CityItem cityItem = (CityItem) intent.getExtras().get("cityItem");
		final String cityName = cityItem.getName();
		final String cityCode = cityItem.getCode();
		HWLog.i(TAG,
				"cityName---------------------------------------------->"
						+ cityName);
		HWLog.i(TAG,
				"cityCode---------------------------------------------->"
						+ cityCode);

		allArea = areaDBManage.getAllArea(cityCode);
		if (allArea.size() != 0) {
			// The unrestricted entry carries the city's code, but choosing it returns empty area
			// values, because the click handler matches on its name.
			if(!TextUtils.isEmpty(isForPostRegister) && "1".equals(isForPostRegister)){
				AreaOfCityItem nowCityItem = new AreaOfCityItem();
				nowCityItem.setName("不限");
				nowCityItem.setCode(cityCode);
				nowCityItem.setLayoutId(R.layout.item_select_area_left);
				itemAdapter.add(nowCityItem);
			}
			// Only the last database district gets isLast "1". The unrestricted entry is not in
			// allArea, so it is never marked last.
			AreaOfCityItem areaOfCityItem=(AreaOfCityItem)allArea.get(allArea.size()-1);
			areaOfCityItem.setIsLast("1");
			allArea.set(allArea.size()-1, areaOfCityItem);
			for (int i = 0; i < allArea.size(); i++) {
				AreaOfCityItem areaOfCityItem1 = (AreaOfCityItem) allArea
						.get(i);
				areaOfCityItem1.setLayoutId(R.layout.item_select_area_left);
				itemAdapter.add(areaOfCityItem1);
			}

			// The adapter is attached only in this branch, so a city without districts never shows
			// the list.
			areaLV.setAdapter(itemAdapter);
			HWLog.i(TAG,
					"cityCode---------------------------------------------->"
							+ cityCode);
			HWLog.i(TAG,
					"allArea---------------------------------------------->"
							+ allArea);

			areaLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								HWLog.i(TAG,"运行到这了---------------------------------------------------1");
								ListView listView = (ListView) parent;
								AreaOfCityItem areaOfCityItem = (AreaOfCityItem) listView
										.getItemAtPosition(position);

								Intent intent = new Intent();
								intent.putExtra(KEY_CITY_NAME, cityName);
								intent.putExtra(KEY_CITY_CODE, cityCode);
								// The match is by name, so any row named "不限", including one from
								// the database, returns an empty area name and code.
								if("不限".equals(areaOfCityItem.getName())){
									intent.putExtra(KEY_AREA_NAME,"");
									intent.putExtra(KEY_AREA_CODE,"");
								}else{
									intent.putExtra(KEY_AREA_NAME,
											areaOfCityItem.getName());
									intent.putExtra(KEY_AREA_CODE,
											areaOfCityItem.getCode());
								}

							setResult(RESULT_OK, intent);
							HWLog.i(
									TAG,
									"运行到这了---------------------------------------------------");
							finish();

					}
				});
		} else {
			// With no districts there is nothing to choose, so the city is returned with empty
			// area values and the screen closes right after the toast.
			CustomToast.showToast(mContext, "该城市没有地区！");
				intent = new Intent();
				intent.putExtra(KEY_CITY_NAME, cityName);
				intent.putExtra(KEY_CITY_CODE, cityCode);
				intent.putExtra(KEY_AREA_NAME,"");
				intent.putExtra(KEY_AREA_CODE,"");

			setResult(RESULT_OK, intent);
			HWLog.i(
					TAG,
					"运行到这了---------------------------------------------------");
			finish();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.it_btn_left:// 返回。
			// Back returns RESULT_CANCELED with no data, so the caller receives no city either.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}

	}

}
