/*
 * Binds a recruit entry to a job search row. findViewsByIds must run before setObject. setObject
 * casts the item to RecruitItem, then turns the sex code, comma-separated age range and salary
 * index into text and looks up the area name through the app-wide AreaDBManage. Each conversion
 * sits in its own try block, so bad data blanks only that field. The apply view shows either a
 * non-clickable applied state or an apply state whose click tags the view with the item and passes
 * it, with the position, to the listener given to setObject.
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

public class SearchJobItemView extends AbsRelativeLayout implements ItemView {
	private String TAG = "SearchJobItemView";
	private TextView titleTV;
	private TextView salaryTV;
	private TextView sexTV;
	private TextView ageTV;
	private TextView addressTV;
	private TextView applyTV;
	private QueryJobRegInfo queryJobRegInfo = new QueryJobRegInfo();
	private AreaDBManage areaDBManage;
	
	public SearchJobItemView(Context context) {
		super(context);
	}

	public SearchJobItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void findViewsByIds() {
		titleTV = (TextView) findViewById(R.id.isj_tv_postName);
		salaryTV = (TextView) findViewById(R.id.isj_tv_salary);
		sexTV = (TextView) findViewById(R.id.isj_tv_sex);
		ageTV = (TextView) findViewById(R.id.isj_tv_age);
		addressTV = (TextView) findViewById(R.id.isj_tv_address);
		applyTV = (TextView) findViewById(R.id.isj_tv_apply);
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
		// 岗位
		String title = recruitItem.getTitle();
		// 性别
		String sex = "";
		// Null or empty means no restriction, and "1" and "2" mean male and female. Other codes
		// leave the text empty.
		try {
			if (TextUtils.isEmpty(recruitItem.getSex())) {
				sex = "男女不限";
			} else {
				if (recruitItem.getSex().equals("1")) {
					sex = "男";
				} else if (recruitItem.getSex().equals("2")){
					sex = "女";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 年龄限制
		String age = "";
		try {
			// The split drops trailing empty parts, so "18," reads as 18 and over, ",23" as under
			// 23 and "21,35" as 21-35. An empty string gives one empty part and becomes no limit
			// through the isEmpty check. A null age or three or more parts leave the text empty.
			String[] arrayFrom = pat.split(recruitItem.getAge());
			/* 不限 */
			if(arrayFrom.length == 0 || recruitItem.getAge().isEmpty()){
				age = "不限";
				/* 1岁以上 */
			}else if(arrayFrom.length == 1){
				age = arrayFrom[0]+"岁以上";
				/* [1,23]岁以下 */
			}else if(arrayFrom.length == 2){
				if(TextUtils.isEmpty(arrayFrom[0])){
					age = arrayFrom[1]+"岁以下";
					/* [21,-]岁 */
				}else{
					age = arrayFrom[0]+"-"+arrayFrom[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 薪水
		String salary = "";
		try {
			// The salary is a 1-based index into select_salary_personal, so "1" picks the first
			// entry. A non-numeric value or an index outside the array leaves the row showing only
			// "/月".
			int salaryNumber = Integer.parseInt(recruitItem.getSalary());
			String[] salaryMonthArray = getResources().getStringArray(
					R.array.select_salary_personal);
			salary = salaryMonthArray[salaryNumber - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		/* 区域名 */
		String address = "";
		try {
			// Any exception from the area lookup or from getName on its result leaves the address
			// empty.
			address = areaDBManage.getArea(recruitItem.getAreaCode()).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 是否报名
		String isSubmit = recruitItem.getIsSubmit();
		
		titleTV.setText(title);
		sexTV.setText(sex);
		ageTV.setText(age);
		salaryTV.setText(salary + "/月");
		addressTV.setText(address);
		// A non-empty isSubmit, whatever its value, shows the applied state.
		if (!TextUtils.isEmpty(isSubmit)) {
			applyTV.setText("已报名");
			// The view is made non-clickable, rather than having its listener removed. This keeps
			// a listener from an earlier bind of this recycled row from handling clicks.
			applyTV.setClickable(false);
			// Zero on every side clears the plus icon that an earlier apply-state bind may have
			// left.
			applyTV.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			applyTV.setCompoundDrawablePadding((int)Util.dip2px(getContext(), 5));
		} else {
			applyTV.setText("报名");
			applyTV.setClickable(true);
			applyTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_btn_apply_plus,0,0,0);
			applyTV.setCompoundDrawablePadding((int)Util.dip2px(getContext(), 5));
			// setOnClickListener makes the view clickable again after an applied-state bind. The
			// listener captures the parameter, which shadows the inherited field.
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
