/*
 * Shows one unpaid referral-money record: the company, the referred person, the bonus amount, the
 * days left and a text for the pay condition. Unlike the paid variant, it extends
 * AbsRelativeLayout and first calls its setObject, then casts the item to MoneyLogsItem and fills
 * five text views found in findViewsByIds.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.MoneyLogsItem;
import com.meltaro.jobhunting.utils.HWLog;

public class BillRecommendUnPayItemView extends AbsRelativeLayout implements
        ItemView {

    private final String TAG = "BillRecommendUnPayItemView";

    private TextView titleTV, beRecommendTV, payConditionTV, timeRemainingTV,
            moneyTV;

    public BillRecommendUnPayItemView(Context context) {
        super(context);
    }

    public BillRecommendUnPayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void findViewsByIds() {
        titleTV = (TextView) findViewById(R.id.ibrmup_tv_title);
        beRecommendTV = (TextView) findViewById(R.id.ibrmup_tv_beRecommend);
        moneyTV = (TextView) findViewById(R.id.ibrmup_getMoney);
        payConditionTV = (TextView) findViewById(R.id.ibrmup_tv_note);
        timeRemainingTV = (TextView) findViewById(R.id.ibrmup_tv_date);
    }

    @Override
    public void setObject(Item item, int position,
            ItemAdapter.OnViewClickListener onViewClickListener) {
        // The base-class bind runs before this view's own fields are filled.
        super.setObject(item, position, onViewClickListener);
        HWLog.i(TAG, "item----------->" + item);
        MoneyLogsItem moneyLogsItem = (MoneyLogsItem) item;
        titleTV.setText(moneyLogsItem.getCompanyName());
        beRecommendTV.setText("被推荐人：" + moneyLogsItem.getUserName());
        moneyTV.setText("可获推荐金  " + moneyLogsItem.getMoney() + "元");
        // The days left are wrapped in a "remaining … days" phrase, so 12 becomes "还剩12天".
        timeRemainingTV.setText("还剩" + moneyLogsItem.getTimeRemaining() + "天");
        String payCondition = "";
        // The pay-condition code picks the probation-length text: "1" gives two weeks, "2" three
        // months and "3" six months. Each text says the system pays automatically when the period
        // ends.
        String payConditionCode = moneyLogsItem.getPayCondition();
        if ("1".equals(payConditionCode)) {
            payCondition = "试用期为两周，到期系统自动付款";
        } else if ("2".equals(payConditionCode)) {
            payCondition = "试用期为三个月，到期系统自动付款";
        } else if ("3".equals(payConditionCode)) {
            payCondition = "试用期为六个月，到期系统自动付款";
        } else {
            payCondition = "试用期为六个月，到期系统自动付款";
        }
        payConditionTV.setText(payCondition);
    }

}
