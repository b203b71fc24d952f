/*
 * Builds one section of the city picker. The section is a plain heading (CityTitleItem), the
 * located city as a single tappable label, the hot-city grid, or a grid of cities sharing one sort
 * initial. findViewsByIds creates the grid's own ItemAdapter and takes the database managers and
 * the "account" preferences from the app. setObject then picks the branch from the item's type
 * title, pads grid lists to whole rows of three, and installs click listeners. These listeners
 * forward taps to the outer adapter's OnViewClickListener.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.config.ConfigSPF;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.db.DataCacheDBManage;
import com.meltaro.jobhunting.item.CityItem;
import com.meltaro.jobhunting.item.CityTitleItem;
import com.meltaro.jobhunting.item.HotCityItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.widget.MyGridView;

import java.util.List;

public class CityItemView extends RelativeLayout implements ItemView {

    private MyGridView cityGV;
    private ItemAdapter itemAdapter;
    private TextView cityTV, titleTV;
    private final String TAG = CityItemView.class.getSimpleName();

    private DataCacheDBManage dataCacheDBManage;
    private AreaDBManage areaDBManage;
    /**
     * This is the "account" preferences file, which holds the stored location city.
     */
    private SharedPreferences myAccount;

    public CityItemView(Context context) {
        super(context);
    }

    public CityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CityItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void findViewsByIds() {
        titleTV = (TextView) findViewById(R.id.isc_tv_title);
        cityGV = (MyGridView) findViewById(R.id.isc_gv_select_city);
        cityTV = (TextView) findViewById(R.id.isc_tv_city);
        // Each row owns its own inner adapter. The setItems, clear and addItems calls below change
        // only this row's grid.
        itemAdapter = new ItemAdapter(getContext());
        cityGV.setAdapter(itemAdapter);
        dataCacheDBManage = JobHuntingApp.getInstance()
                .getCacheDataDBManage();

        areaDBManage = JobHuntingApp.getInstance()
                .getAreaDBManage();

        myAccount = ConfigSPF.getInstance()
                .getConfigSPF(
                        "account");
    }

    @Override
    public void setObject(Item item, int position,
            final ItemAdapter.OnViewClickListener onViewClickListener) {
        HWLog.i(TAG, "item----------->"+item);
        // A heading-only row hides both the label and the grid and returns early. No click
        // listeners are installed for it.
        if (item instanceof CityTitleItem) {
            // 只有标题的分组行
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(((CityTitleItem) item).getCityTitle());
            cityTV.setVisibility(View.GONE);
            cityGV.setVisibility(View.GONE);
            return;
        }
        CityItem cityItem = (CityItem) item;
        String cityTitleStr = cityItem.getTypeTitle();
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText(cityItem.getTypeTitle());
        // The type title decides the layout. "定位城市" (located city) shows one label with the stored
        // location_city, or a fixed default when none is stored.
        if ("定位城市".equals(cityTitleStr)) {
            String locationCity = myAccount.getString("location_city" ,
                    "南京");
            cityGV.setVisibility(View.GONE);
            cityTV.setVisibility(View.VISIBLE);
            cityTV.setText(locationCity);
        } else if ("热门城市".equals(cityTitleStr)) {
            // The grid is first filled from the cached hot-city list. If the activity's static
            // hot-city holder has any items, that list replaces the cached one.
            List<HotCityItem> hotCityItem = dataCacheDBManage.getHotCityList();
            itemAdapter.setItems(hotCityItem);
            itemAdapter.notifyDataSetChanged();
            cityTV.setVisibility(View.GONE);
            cityGV.setVisibility(View.VISIBLE);
            // getAllItems is padded in place, so the empty cells are appended to the list that
            // method returns.
            List<CityItem> cityItemHot = MainControlActy.getHotCityInfo.getAllItems();
            if (cityItemHot.size() != 0) {
                itemAdapter.clear();
                CityItem cItem = new CityItem();
                // The padding adds empty CityItem cells until the count is a multiple of three: 7
                // items gain two (to 9), 8 gain one (to 9), and 9 gain none. The same empty
                // instance is added twice in the first case. Padding cells are CityItems, so the
                // cast in the click handler still holds for them.
                if (cityItemHot.size() % 3 == 1) {// 分为3列，当集合元素个数除以3余数是1时，向list集合中添加两个空对象
                    cityItemHot.add(cItem);
                    cityItemHot.add(cItem);
                    itemAdapter.addItems(cityItemHot);
                    itemAdapter.notifyDataSetChanged();
                } else if (cityItemHot.size() % 3 == 2) {
                    cityItemHot.add(cItem);
                    itemAdapter.addItems(cityItemHot);
                    itemAdapter.notifyDataSetChanged();
                } else {
                    itemAdapter.addItems(cityItemHot);
                    itemAdapter.notifyDataSetChanged();
                }
                HWLog.i(TAG, "cityItemHot-------------------------------->"+cityItemHot);
            }
        } else {
            itemAdapter.clear();
            cityTV.setVisibility(View.GONE);
            cityGV.setVisibility(View.VISIBLE);
            // Any other title is treated as a sort initial, and the cities for it are queried from
            // the area database.
            List<Item> cityItemList = areaDBManage.getAllCityBySortFirst(cityTitleStr);
            if (cityItemList.size() != 0) {
                CityItem cItem = new CityItem();
                if (cityItemList.size() % 3 == 1) {
                    cityItemList.add(cItem);
                    cityItemList.add(cItem);
                    itemAdapter.addItems(cityItemList);
                    itemAdapter.notifyDataSetChanged();
                } else if (cityItemList.size() % 3 == 2) {
                    cityItemList.add(cItem);
                    itemAdapter.addItems(cityItemList);
                    itemAdapter.notifyDataSetChanged();
                } else {
                    itemAdapter.addItems(cityItemList);
                    itemAdapter.notifyDataSetChanged();
                }
            } else {
                // A letter with no cities hides even its heading and returns before any listener
                // is set, so the row takes no taps.
                titleTV.setVisibility(View.GONE);
                return;
            }
        }

        // Listeners are set again on every bind so they capture the current onViewClickListener. A
        // grid tap tags the tapped cell view with its CityItem and then forwards the grid
        // position.
        cityGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                CityItem cityItem = (CityItem) itemAdapter
                        .getItem(position);
                view.setTag(cityItem);
                onViewClickListener
                        .onViewClick(view, position);
            }
        });

        // The located-city label reports position -1. This tells it apart from grid taps, which
        // always have a position of 0 or more.
        cityTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickListener
                        .onViewClick(v, -1);
            }
        });
    }

}
