/*
 * Shows a money log as a paged list, and lets the user narrow it by status, by a preset recent
 * period, or by a start and end month. onCreate loads page one through bindInfo. bindInfo copies
 * the current filter fields into one reused QueryRecommendMoneyLogInfo, sends it through
 * ApiManager, and on success appends the returned items and re-arms load-more. Two header labels
 * each toggle a panel over the bill list using click counters: one shows a status list, the other
 * a date panel. Every filter choice clears the adapter, resets both counters and reloads page one.
 * The two month pickers share nowYears and nowMonths, so whichever dialog opened last sets the
 * base year both use.
 */
package com.meltaro.jobhunting.acty.mycentre;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.info.mycentre.ApplyPayInfo;
import com.meltaro.jobhunting.info.mycentre.QueryRecommendMoneyLogInfo;
import com.meltaro.jobhunting.item.MoneyLogsItem;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.widget.BottomDialog;
import com.meltaro.jobhunting.widget.WheelView;
import com.meltaro.jobhunting.widget.wheelview.NumericWheelAdapter;
import com.meltaro.jobhunting.widget.wheelview.OnWheelChangedListener;

import greendroid.widgetww.PullToRefreshListView;

import java.util.Calendar;

import org.json.JSONObject;

public class MyBillActy extends BaseActy {
    protected static final String TAG = "MyBillActy";

    private ApiManager apiManager;

    private TextView selectBillTV, selectDateTV, selectTimeStartTV,
            selectTimeEndTV, selectWeekTV, selectMonthTV;

    private RelativeLayout selectDateRL;

    private Button confirmBN;

    private PullToRefreshListView billLV;

    private ListView selectBillLV;

    private ItemAdapter itemAdapter;

    /**
     * Passed to onMoreComplete after each page. It is false once a page comes back shorter than
     * pageSize, and true otherwise.
     */
    private boolean noBillFinish = true;

    /**
     * Modes for bindInfo: IS_GET_NO restarts at page 1 and IS_GET_MORE moves to the next page. Any
     * other value leaves pageNo as it is.
     */
    private static final int IS_GET_NO = 0;
    private static final int IS_GET_MORE = 2;
    private int pageNo = 1;
    private int pageSize = 20;

    /**
     * Static, so every instance of this activity shares it. It is set before each load, but
     * bindInfo reads only its own argument.
     */
    private static int isPullRefresh = 0;

    /**
     * One request object serves every load. Each bindInfo call overwrites all six of its
     * parameters, including with null.
     */
    private QueryRecommendMoneyLogInfo queryRecommendMoneyLogInfo = new QueryRecommendMoneyLogInfo();

    private ApplyPayInfo applyPayInfo = new ApplyPayInfo();

    private String[] dateType;
    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    /**
     * Base year and zero-based month for the pickers, parsed from a label's text when it holds a
     * "-". Both stay 0 until a label is parsed.
     */
    private int nowYears;
    private int nowMonths;

    /**
     * Click counters for the two header labels: an even count means the next tap opens that panel,
     * an odd count means it closes it.
     */
    private int dateClickCount = 0;
    private int billClickCount = 0;

    /**
     * Order id of the last adapter item after each successful load, or null when both the page and
     * the adapter are empty.
     */
    private String oldestBillOrderId;

    /**
     * Active filters sent with each request; null leaves a parameter unset. Status and date
     * filters clear each other, so only one kind applies at a time.
     */
    private String billCode, latelyCode, startDate, endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_bill);
        initVar();
        initView();
        bindView();
        // First load; the adapter is still empty, so nothing needs clearing.
        bindInfo(IS_GET_NO);
    }

    private void initVar() {
        apiManager = ApiManager.getInstance();
    }

    private void initView() {
        initTitleBar(R.id.ab_tb_title, "账单");

        selectBillTV = (TextView) findViewById(R.id.ab_tv_label_bill);
        selectDateTV = (TextView) findViewById(R.id.ab_tv_label_date);
        billLV = (PullToRefreshListView) findViewById(R.id.ab_lv_bill);
        selectBillLV = (ListView) findViewById(R.id.ab_lv_selectBillStyle);
        selectDateRL = (RelativeLayout) findViewById(R.id.ab_rl_selectBillDate);
        selectTimeStartTV = (TextView) findViewById(R.id.ab_tv_timeStart);
        selectTimeEndTV = (TextView) findViewById(R.id.ab_tv_timeEnd);
        selectWeekTV = (TextView) findViewById(R.id.ab_tv_week);
        selectMonthTV = (TextView) findViewById(R.id.ab_tv_month);
        confirmBN = (Button) findViewById(R.id.ab_btn_confirm);
    }

    private void bindView() {
        selectBillTV.setOnClickListener(this);
        selectDateTV.setOnClickListener(this);
        selectTimeStartTV.setOnClickListener(this);
        selectTimeEndTV.setOnClickListener(this);
        selectWeekTV.setOnClickListener(this);
        selectMonthTV.setOnClickListener(this);
        confirmBN.setOnClickListener(this);

        itemAdapter = new ItemAdapter(mContext);

        // The footer carries load-more; there is no pull-down header.
        billLV.setShowFootView(true);
        billLV.setShowHeaderView(false);

        billLV.setAdapter(itemAdapter);

    }

    /**
     * Builds the request from the filter fields and fetches one page. It only ever appends to the
     * adapter, so any caller restarting at page 1 must clear the adapter first.
     */
    private void bindInfo(int isPullToRefresh) {

        if (isPullToRefresh == IS_GET_NO) {
            pageNo = 1;
        } else if (isPullToRefresh == IS_GET_MORE) {
            pageNo++;
        }


        queryRecommendMoneyLogInfo.setStatus(billCode);
        queryRecommendMoneyLogInfo.setLately(latelyCode);
        queryRecommendMoneyLogInfo.setStartDate(startDate);
        queryRecommendMoneyLogInfo.setEndDate(endDate);
        queryRecommendMoneyLogInfo.setPageNum(pageNo + "");
        queryRecommendMoneyLogInfo.setPageSize(pageSize + "");

        apiManager.request(queryRecommendMoneyLogInfo,
                new AbsOnRequestListener(mContext) {
                    @Override
                    public void onRequestSuccess(int result, JSONObject jsonData) {
                        super.onRequestSuccess(result, jsonData);

                try {

                            // A short page means there is no more data. With pageSize 20, a reply
                            // of 7 items sets noBillFinish to false, so the footer stops offering
                            // more.
                            if (queryRecommendMoneyLogInfo.getAllItems().size() < pageSize) {
                                noBillFinish = false;
                            } else {
                                noBillFinish = true;
                            }

                            itemAdapter.addItems(queryRecommendMoneyLogInfo.getAllItems());
                            itemAdapter.notifyDataSetChanged();

                            billLV.onRefreshComplete();
                            billLV.onMoreComplete(noBillFinish);


                            // Both checks are needed: an empty later page still leaves earlier
                            // items in the adapter, and the id then comes from the last of those.
                            if (queryRecommendMoneyLogInfo.getAllItems().size() == 0 && itemAdapter.getCount() == 0) {
                                oldestBillOrderId = null;
                            } else {
                                // Every adapter item here is a MoneyLogsItem; any other type
                                // throws ClassCastException, which the catch below turns into
                                // a log line only.
                                oldestBillOrderId = ((MoneyLogsItem) itemAdapter.getItem(itemAdapter.getCount() - 1))
                                        .getOrder_id();
                            }

                            // Registered again on every successful load, so load-more is only
                            // wired once the first page arrives. Each trigger asks for pageNo + 1.
                            billLV.setOnMoreListener(new PullToRefreshListView.OnMoreListener() {
                                @Override
                                public void onMore() {
                                    isPullRefresh = IS_GET_MORE;

                                    bindInfo(IS_GET_MORE);
                                }
                            });

                } catch (Exception e) {

                    HWLog.e(TAG, "onRequestSuccess方法中-------->：");
                }
            }
        });
    }

    /**
     * On an even count it shows the status list, hides the bill list by alpha, highlights this
     * label, and zeroes dateClickCount so the next date tap opens its panel. On an odd count it
     * hides the list and restores both labels.
     */
    private void clickBillStyle() {
        if (billClickCount % 2 == 0) {
            selectBillStyle();

            dateClickCount = 0;

            // Alpha 0 hides the bill list while a panel is open, but the list keeps its layout
            // space.
            billLV.setAlpha(0.0f);
            selectBillTV.setTextColor(getResources().getColor(R.color.blue_text));
            selectBillTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up_blue, 0);
            selectDateTV.setTextColor(getResources().getColor(R.color.black));
            selectDateTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);

        } else {
            selectBillLV.setVisibility(View.GONE);

            billLV.setAlpha(1);
            selectBillTV.setTextColor(getResources().getColor(R.color.black));
            selectBillTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
            selectDateTV.setTextColor(getResources().getColor(R.color.black));
            selectDateTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
        }

        billClickCount++;
    }

    /**
     * Fills the status list from R.array.select_bill_status each time the list opens, then sets
     * the handler for a pick.
     */
    private void selectBillStyle() {
        selectBillLV.setVisibility(View.VISIBLE);
        selectDateRL.setVisibility(View.GONE);

        String[] selectBillArr = getResources().getStringArray(
                R.array.select_bill_status);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext,
                R.layout.item_array_select_center, selectBillArr);

        selectBillLV.setAdapter(arrayAdapter);

        selectBillLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                String selectSorType;
                selectSorType = (String) listView.getItemAtPosition(position);

                // Row 1 sends status "2" and row 2 sends "4". Row 0 and any later row leave the
                // status unset.
                if (position == 0) {
                    billCode = null;
                } else if (position == 1) {
                    billCode = "2";
                } else if (position == 2) {
                    billCode = "4";
                } else {
                    billCode = null;
                }

                // Choosing a status drops any date or recent-period filter.
                latelyCode = null;
                startDate = null;
                endDate = null;

                selectBillLV.setVisibility(View.GONE);
                billLV.setAlpha(1);
                selectBillTV.setTextColor(getResources().getColor(R.color.black));
                selectBillTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
                selectDateTV.setTextColor(getResources().getColor(R.color.black));
                selectDateTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);

                // Both panels are closed now, so both counters restart at 0 and the next tap on
                // either label opens its panel.
                billClickCount = 0;
                dateClickCount = 0;
                isPullRefresh = IS_GET_NO;
                itemAdapter.clear();
                itemAdapter.notifyDataSetChanged();

                bindInfo(IS_GET_NO);
            }
        });
    }

    /**
     * Same even/odd toggle as clickBillStyle, for the date panel. Opening it zeroes billClickCount
     * and hides the status list.
     */
    private void clickBillDate() {
        if (dateClickCount % 2 == 0) {

            selectDateRL.setVisibility(View.VISIBLE);
            selectBillLV.setVisibility(View.GONE);
            billClickCount = 0;

            billLV.setAlpha(0.0f);

            selectDateTV.setTextColor(getResources().getColor(R.color.blue_text));
            selectDateTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up_blue, 0);
            selectBillTV.setTextColor(getResources().getColor(R.color.black));
            selectBillTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);

        } else {

            selectDateRL.setVisibility(View.GONE);

            billLV.setAlpha(1);
            selectBillTV.setTextColor(getResources().getColor(R.color.black));
            selectBillTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
            selectDateTV.setTextColor(getResources().getColor(R.color.black));
            selectDateTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
        }

        dateClickCount++;
    }

    /**
     * Opens a bottom dialog with year and month wheels. Turning either wheel writes the picked
     * month straight into the start label; nothing is sent until confirmDate.
     */
    private void selectStartDate() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dlg_select_startdate, null);
        final WheelView yearWV = (WheelView) view.findViewById(R.id.year);
        final WheelView monthWV = (WheelView) view.findViewById(R.id.month);

        yearWV.setBackgroundColor(Color.WHITE);

        BottomDialog bottomDialog = new BottomDialog(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomDialog.show();

        // Label text "Y-M" sets nowYears to Y and nowMonths to M - 1, and a non-numeric part makes
        // parseInt throw NumberFormatException. Without a "-", the values left by the last dialog
        // are kept.
        String startTimeStr = selectTimeStartTV.getText().toString();
        if (startTimeStr != null && startTimeStr.contains("-")) {
            String[] timeParts = startTimeStr.split("-");
            nowYears = Integer.parseInt(timeParts[0]);
            nowMonths = Integer.parseInt(timeParts[1]) - 1;
        }

        // 添加change事件
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDaysStart(yearWV, monthWV);
            }
        };

        // The year wheel spans nowYears - 30 to nowYears, so index 30 selects nowYears. The month
        // wheel spans 1 to 12, so index nowMonths shows month nowMonths + 1. dateType supplies the
        // unit text for each wheel.
        dateType = mContext.getResources().getStringArray(R.array.timeDate);
        // 年
        yearAdapter = new DateNumericAdapter(mContext, nowYears - 30, nowYears, nowYears - 1);
        yearAdapter.setTextType(dateType[0]);
        yearWV.setViewAdapter(yearAdapter);
        yearWV.setCurrentItem(30);
        yearWV.addChangingListener(listener);

        // 月
        monthAdapter = new DateNumericAdapter(mContext, 1, 12, nowMonths - 1);
        monthAdapter.setTextType(dateType[1]);
        monthWV.setViewAdapter(monthAdapter);
        monthWV.setCurrentItem(nowMonths);
        monthWV.addChangingListener(listener);

    }

    /**
     * Same as selectStartDate, but it reads and writes the end label and shares nowYears and
     * nowMonths with the start dialog.
     */
    private void selectEndDate() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dlg_select_startdate, null);
        final WheelView yearWV = (WheelView) view.findViewById(R.id.year);
        final WheelView monthWV = (WheelView) view.findViewById(R.id.month);

        yearWV.setBackgroundColor(Color.WHITE);

        BottomDialog bottomDialog = new BottomDialog(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomDialog.show();

        String endTimeStr = selectTimeEndTV.getText().toString();
        if (endTimeStr != null && endTimeStr.contains("-")) {
            String[] timeParts = endTimeStr.split("-");
            nowYears = Integer.parseInt(timeParts[0]);
            nowMonths = Integer.parseInt(timeParts[1]) - 1;
        }

        // 添加change事件
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDaysEnd(yearWV, monthWV);
            }
        };

        dateType = mContext.getResources().getStringArray(R.array.timeDate);
        // 年
        yearAdapter = new DateNumericAdapter(mContext, nowYears - 30, nowYears, nowYears - 1);
        yearAdapter.setTextType(dateType[0]);
        yearWV.setViewAdapter(yearAdapter);
        yearWV.setCurrentItem(30);
        yearWV.addChangingListener(listener);

        // 月
        monthAdapter = new DateNumericAdapter(mContext, 1, 12, nowMonths - 1);
        monthAdapter.setTextType(dateType[1]);
        monthWV.setViewAdapter(monthAdapter);
        monthWV.setCurrentItem(nowMonths);
        monthWV.addChangingListener(listener);

    }

    /**
     * Turns the wheel indexes back into a year and month, then writes them as years + "-" + months
     * with no zero padding.
     */
    private void updateDaysStart(WheelView year, WheelView month) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
                + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        // This inverts the year range. With nowYears N, index 30 gives N and index 28 gives N - 2;
        // month index 0 gives 1.
        int years = nowYears + year.getCurrentItem() - 30;
        int months = month.getCurrentItem() + 1;
        String startTime;

        if (months < 10) {
            startTime = "0" + months;
        } else {
            startTime = months + "";
        }

        selectTimeStartTV.setText(years + "-" + months);

    }

    /**
     * Same conversion as updateDaysStart, for the end label. It uses nowYears as it stands at
     * change time, so it follows whichever dialog last parsed a label.
     */
    private void updateDaysEnd(WheelView year, WheelView month) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
                + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int years = nowYears + year.getCurrentItem() - 30;
        int months = month.getCurrentItem() + 1;
        String endTime;

        if (months < 10) {
            endTime = "0" + months;
        } else {
            endTime = months + "";
        }

        selectTimeEndTV.setText(years + "-" + months);

    }

    /**
     * Numeric wheel adapter with text size 16 and a sans-serif face; the current value passed in
     * is only stored.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        int currentItem;
        int currentValue;

        public DateNumericAdapter(Context context, int minValue, int maxValue,
                                  int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(16);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        /**
         * Records the last index requested, then returns the parent's text for it.
         */
        @Override
        public CharSequence getItemText(int index) {
            currentItem = index;
            return super.getItemText(index);
        }
    }

    /**
     * Takes the raw label texts as the date range and clears the recent-period filter.
     */
    private void confirmDate() {

        latelyCode = null;
        startDate = selectTimeStartTV.getText().toString();
        endDate = selectTimeEndTV.getText().toString();

        refreshBill();

    }

    /**
     * Recent-period code "1" replaces any explicit date range.
     */
    private void clickWeek() {
        latelyCode = 1 + "";
        startDate = null;
        endDate = null;

        refreshBill();
    }

    /**
     * Recent-period code "2"; otherwise the same as clickWeek.
     */
    private void clickMonth() {
        latelyCode = 2 + "";
        startDate = null;
        endDate = null;

        refreshBill();
    }

    /**
     * Shared reload for the date filters. It closes the panel, restores both labels, zeroes both
     * counters, clears the status filter, empties the adapter and loads page 1.
     */
    private void refreshBill() {
        selectDateRL.setVisibility(View.GONE);

        billLV.setAlpha(1);
        selectBillTV.setTextColor(getResources().getColor(R.color.black));
        selectBillTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
        selectDateTV.setTextColor(getResources().getColor(R.color.black));
        selectDateTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);

        billClickCount = 0;
        dateClickCount = 0;

        billCode = null;

        isPullRefresh = IS_GET_NO;
        itemAdapter.clear();
        itemAdapter.notifyDataSetChanged();

        bindInfo(IS_GET_NO);
    }

    /**
     * Routes taps on the seven views bound in bindView. The it_btn_left id finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_tv_label_bill:
                clickBillStyle();
                break;

            case R.id.ab_tv_label_date:
                clickBillDate();
                break;

            case R.id.ab_tv_timeStart:
                selectStartDate();
                break;

            case R.id.ab_tv_timeEnd:
                selectEndDate();
                break;

            case R.id.ab_btn_confirm:
                confirmDate();
                break;

            case R.id.ab_tv_week:
                clickWeek();
                break;

            case R.id.ab_tv_month:
                clickMonth();
                break;

            case R.id.it_btn_left:
                finish();
                break;

            default:
                break;
        }
    }
}
