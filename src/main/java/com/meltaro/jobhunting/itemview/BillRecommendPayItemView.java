/*
 * Shows one paid referral-money record: the company name, the referred person's name and the
 * amount. findViewsByIds must run before setObject, which casts the item to MoneyLogsItem and
 * fills three text views.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.MoneyLogsItem;
import com.meltaro.jobhunting.utils.HWLog;

public class BillRecommendPayItemView extends RelativeLayout implements
        ItemView {

    private final String TAG = "BillRecommendUnPayItemView";

    private TextView titleTV;
    private TextView beRecommendTV;
    private TextView moneyTV;

    public BillRecommendPayItemView(Context context) {
        super(context);
    }

    public BillRecommendPayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BillRecommendPayItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void findViewsByIds() {
        titleTV = (TextView) findViewById(R.id.ibrmp_tv_title);
        beRecommendTV = (TextView) findViewById(R.id.ibrmp_tv_beRecommend);
        moneyTV = (TextView) findViewById(R.id.ibrmp_tv_amount);
    }

    @Override
    public void setObject(Item item, int position,
            ItemAdapter.OnViewClickListener onViewClickListener) {
        HWLog.i(TAG, "item----------->"+item);
        // The cast assumes the adapter only ever gives this view MoneyLogsItem rows; any other
        // Item throws ClassCastException here.
        MoneyLogsItem moneyLogsItem = (MoneyLogsItem) item;
        titleTV.setText(moneyLogsItem.getCompanyName());
        // The fixed Chinese prefix labels the referred person. The amount is followed by the yuan
        // unit, so a money value of 200 shows as "200元".
        beRecommendTV.setText("被推荐人："+moneyLogsItem.getUserName());
        moneyTV.setText(moneyLogsItem.getMoney()+"元");
    }

}
