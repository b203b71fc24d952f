/*
 * Binds a recruit entry to a company search row. setObject casts the item to RecruitItem and shows
 * the company name. It looks up the area and job type names through the app-wide AreaDBManage,
 * runs the refresh time through Util, and maps the salary index to text. Each conversion has its
 * own try block, so a failure blanks only its own field. The apply view switches between a
 * non-clickable applied state and an apply state whose click tags the view with the item and
 * passes it, with the position, to the given listener.
 */
package com.meltaro.jobhunting.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.adapter.ItemAdapter;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.searchjob.QueryJobRegInfo;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.RecruitItem;
import com.meltaro.jobhunting.utils.Util;

import java.util.regex.Pattern;

public class SearchCompanyItemView extends AbsRelativeLayout implements ItemView {
	private String TAG = "SearchCompanyItemView";
	private TextView titleTV;
	private TextView salaryTV;
	private TextView timeTV;
	private TextView postTV;
	private TextView addressTV;
	private TextView applyTV;
	private QueryJobRegInfo queryJobRegInfo = new QueryJobRegInfo();
	private AreaDBManage areaDBManage;
	
	
	public SearchCompanyItemView(Context context) {
		super(context);
	}

	public SearchCompanyItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void findViewsByIds() {
		titleTV = (TextView) findViewById(R.id.isc_tv_companyName);
		salaryTV = (TextView) findViewById(R.id.isc_tv_salary);
		postTV = (TextView) findViewById(R.id.isc_tv_post);
		timeTV = (TextView) findViewById(R.id.isc_tv_time);
		addressTV = (TextView) findViewById(R.id.isc_tv_address);
		applyTV = (TextView) findViewById(R.id.isc_tv_apply);
	}

	@Override
	public void setObject(Item object, final int position,
			final ItemAdapter.OnViewClickListener onViewClickListener) {
		super.setObject(object, position, onViewClickListener);
		final RecruitItem recruitItem = (RecruitItem) object;
		/* 初始化全区域管理数据库 */
		areaDBManage = JobHuntingApp.getInstance().getAreaDBManage();
		String id = recruitItem.getId();
		/* 分隔 */
		String patter = ",";
		Pattern pat = Pattern.compile(patter);
		// 企业名称
		String title = recruitItem.getCompanyName();
		// 薪水
		String salary = "";
		// The salary is a 1-based index into select_salary_personal. A bad or out-of-range value
		// is caught and leaves it empty.
		try {
			int salaryNumber = Integer.parseInt(recruitItem.getSalary());
			String[] salaryMonthArray = getResources().getStringArray(
					R.array.select_salary_personal);
			salary = salaryMonthArray[salaryNumber - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		/* 区域名 */
		String area = "";
		try {
			// Any exception from getArea or from getName on its result leaves the area empty.
			area = areaDBManage.getArea(recruitItem.getAreaCode()).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		/* 类型名 */
		String jobName = "";
		try {
			jobName = areaDBManage.getJob(recruitItem.getJobType()).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		/* 刷新时间 */
		String time = "";
		try {
			// The raw refresh time goes through Util.converToDate and then Util.fifthDate. An
			// exception in either leaves the time blank.
			time = Util.fifthDate(Util.converToDate(recruitItem.getRefreshTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		titleTV.setText(title);
		salaryTV.setText(salary + "/月");
		postTV.setText(jobName);
		timeTV.setText(time);
		addressTV.setText(area);
		String isSubmit = recruitItem.getIsSubmit();
		// Any non-empty isSubmit counts as already applied, whatever its value. Null or empty
		// shows the apply button.
		if (!TextUtils.isEmpty(isSubmit)) {
			applyTV.setText("已报名");
			// Turning clickable off, rather than removing the listener, stops a listener left from
			// an earlier bind of this recycled row from handling clicks.
			applyTV.setClickable(false);
			// Zero on every side removes the plus icon that an earlier apply-state bind may have
			// set.
			applyTV.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			applyTV.setCompoundDrawablePadding((int)Util.dip2px(getContext(), 5));
		} else {
			applyTV.setText("报名");
			applyTV.setClickable(true);
			applyTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_btn_apply_plus,0,0,0);
			applyTV.setCompoundDrawablePadding((int)Util.dip2px(getContext(), 5));
			// Setting a listener also makes the view clickable again. The listener captures the
			// method parameter, which shadows the inherited field.
			applyTV.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setTag(recruitItem);
					onViewClickListener.onViewClick(v, position);
				}
			});
		}
	}
}
