/*
 * Paged list of the user's transaction records, with a filter by record type. bindInfo sends
 * QueryConsumptionLogInfo for page pageNo with pageSize 20 and the current typeCode. Each reply is
 * appended to ItemAdapter, and the list is told whether more pages may exist. After each
 * successful reply bindInfo installs a load-more listener that calls it again with IS_GET_MORE.
 * Tapping the label toggles a filter list; picking an entry sets typeCode, clears the adapter and
 * reloads from page 1.
 */
package com.meltaro.jobhunting.acty.mycentre;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.BaseActy;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.info.mycentre.QueryConsumptionLogInfo;
import com.meltaro.jobhunting.item.ConsumptionLogItem;
import com.meltaro.jobhunting.utils.HWLog;

import greendroid.widgetww.PullToRefreshListView;

import org.json.JSONObject;

/*
 * 交易记录
 */
public class TradingRecordActy extends BaseActy {
	private static final int IS_GET_NO = 0;
	private static final int IS_GET_MORE = 2;
	/**
	 * Static, so its value is shared by every instance of this screen.
	 */
	private static int isPullRefresh = IS_GET_NO;
	private TextView recordStyleTV;
	private PullToRefreshListView recordLV;
	private ListView recordStyleLV;
	private ApiManager apiManager;
	private ItemAdapter itemAdapter;
	/**
	 * True when the last page came back full, meaning more rows may exist; passed to
	 * onMoreComplete.
	 */
	private boolean noBillFinish = true;
	private int pageNo = 1;
	private int pageSize = 20;
	private String oldestRecordOrderId;
	// 表示点击几次“所有记录”
	private int recordClickCount = 0;
	private String typeCode;
	protected static final String TAG = "TradingRecordActy";
	private QueryConsumptionLogInfo queryConsumptionLogInfo = new QueryConsumptionLogInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_deal_record);
		initVar();
		initView();
		bindView();
		// First load: page 1 with typeCode null, i.e. all records.
		bindInfo(IS_GET_NO);
	}

	private void initVar() {
		apiManager = ApiManager.getInstance();
	}

	private void initView() {
		initTitleBar(R.id.adr_tb_title, "交易记录");
		recordStyleTV = (TextView) findViewById(R.id.adr_tv_label_record);
		recordLV = (PullToRefreshListView) findViewById(R.id.adr_lv_deal_record);
		recordStyleLV = (ListView) findViewById(R.id.adr_lv_selectRecordStyle);
		
		itemAdapter = new ItemAdapter(mContext);
		recordLV.setAdapter(itemAdapter);
		// The footer serves load-more; the pull-down header is hidden.
		recordLV.setShowFootView(true);
		recordLV.setShowHeaderView(false);
		recordLV.onRefreshComplete();
	}

	private void bindView() {
		recordStyleTV.setOnClickListener(this);
	}

	/**
	 * IS_GET_NO resets pageNo to 1 and IS_GET_MORE increments it (1, 2, 3...); any other value
	 * reuses the current page.
	 */
	private void bindInfo(int isPullToRefresh) {
		if (isPullToRefresh == IS_GET_NO) {
			pageNo = 1;
		} else if (isPullToRefresh == IS_GET_MORE) {
			pageNo++;
		}

		queryConsumptionLogInfo.setType(typeCode); 
		queryConsumptionLogInfo.setPageNum(pageNo+"");
		queryConsumptionLogInfo.setPageSize(pageSize+"");

		apiManager.request(queryConsumptionLogInfo, new AbsOnRequestListener(mContext) {
			@Override
			public void onRequestSuccess(int result, JSONObject jsonObject) {
				super.onRequestSuccess(result, jsonObject);
				try {
					// 判断结果是否已经获取完毕
					if (queryConsumptionLogInfo.getAllItems().size() < pageSize) {
						noBillFinish = false;
					} else {
						noBillFinish = true;
					}
					// 在适配器中填充数据
					itemAdapter.addItems(queryConsumptionLogInfo
							.getAllItems());
					itemAdapter.notifyDataSetChanged();
					recordLV.onMoreComplete(noBillFinish);

					if (queryConsumptionLogInfo.getAllItems().size() == 0
							&& itemAdapter.getCount() == 0) {
						oldestRecordOrderId = null;
					} else {
						oldestRecordOrderId = ((ConsumptionLogItem) itemAdapter.getItem
								(itemAdapter.getCount() - 1)).getOrder_id();
					}
					// 加载更多
					recordLV.setOnMoreListener(new PullToRefreshListView.OnMoreListener() {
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
	 * 点击了“所有记录”
	 */
	private void clickRecordStyle() {
		// 展开记录方式列表
		if ((recordClickCount) % 2 == 0) {
			selectRecordStyle();
			// Alpha 0 hides the records visually while the list keeps its place in the layout.
			recordLV.setAlpha(0);
			recordStyleTV.setTextColor(getResources().getColor(R.color.blue_text));
			recordStyleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up_blue, 0);
		} else {// 收起记录方式列表
			recordStyleLV.setVisibility(View.GONE);
			recordLV.setAlpha(1);
			recordStyleTV.setTextColor(getResources().getColor(R.color.black));
			recordStyleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
		}
		recordClickCount++;
	}

	/**
	 * 选择记录方式
	 */
	private void selectRecordStyle() {
		recordStyleLV.setVisibility(View.VISIBLE);

		// The adapter is rebuilt each time the list opens; the filter labels come from a string
		// array resource.
		String[] selectRecordArr = getResources().getStringArray(R.array.select_record_status);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, 
				R.layout.item_array_select_center, selectRecordArr);
		recordStyleLV.setAdapter(arrayAdapter);
		recordStyleLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;
				String selectRecordStr = (String) listView.getItemAtPosition(position);
				// An entry matching none of these labels leaves typeCode as it was.
				if ("所有记录".equals(selectRecordStr)) {
					typeCode = null;//所有记录则传递默认无类型
				} else if ("已支付".equals(selectRecordStr)) {
					typeCode = "0,5";//充值、支付
				} else if ("充值".equals(selectRecordStr)) {
					typeCode = "0";//充值
				} else if ("提现".equals(selectRecordStr)) {
					typeCode = "7";//提现
				}

				recordStyleLV.setVisibility(View.GONE);
				recordLV.setAlpha(1);
				recordStyleTV.setTextColor(getResources().getColor(R.color.black));
				recordStyleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_gray, 0);
				// Closing through a selection bypasses clickRecordStyle, so the count is reset to
				// make the next tap open the list again.
				recordClickCount = 0;
				isPullRefresh = IS_GET_NO;
				// Cleared because bindInfo appends, so old filter results would otherwise remain.
				itemAdapter.clear();
				itemAdapter.notifyDataSetChanged();

				bindInfo(IS_GET_NO);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adr_tv_label_record:
			clickRecordStyle();
			break;
		case R.id.it_btn_left:
			finish();
			break;
		}
	}
}
