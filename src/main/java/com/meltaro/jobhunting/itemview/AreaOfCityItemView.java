/*
 * Binds either an AreaOfCityItem or a HotJobItem to one text view by showing the item's name. The
 * hosting adapter must call findViewsByIds after inflation and before setObject, because setObject
 * writes through the field that findViewsByIds fills.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.AreaOfCityItem;
import com.meltaro.jobhunting.item.HotJobItem;
import com.meltaro.jobhunting.item.Item;

public class AreaOfCityItemView extends RelativeLayout implements ItemView {

    private TextView areaOfCityTV;
    private final String TAG = AreaOfCityItemView.class.getSimpleName();

    public AreaOfCityItemView(Context context) {
        super(context);
    }

    public AreaOfCityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public AreaOfCityItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void findViewsByIds() {
        // Resolved once per inflated view and reused on every later bind.
        areaOfCityTV = (TextView) findViewById(R.id.isa_tv_area);
    }

    @Override
    public void setObject(Item item, int position,
            ItemAdapter.OnViewClickListener onViewClickListener) {
        // Only these two item types are handled. Any other Item leaves the text from the previous
        // bind, so a recycled row keeps its old label.
        if (item instanceof AreaOfCityItem) {
            AreaOfCityItem areaOfCityItem = (AreaOfCityItem) item;
            areaOfCityTV.setText(areaOfCityItem.getName());
            areaOfCityItem.getIsLast();
        } else if (item instanceof HotJobItem) {
            HotJobItem hotJobItem = (HotJobItem) item;
            areaOfCityTV.setText(hotJobItem.getName());
        }
    }
}
