/*
 * Reads the shipped area and job-type database through AreaDBManage. The tests check what the
 * queries return, the order of the results, and the null or empty answers for unknown input. The
 * manager comes from the application singleton, so both tests share one open database and only
 * read from it.
 */
package com.meltaro.jobhunting.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.item.AreaOfCityItem;
import com.meltaro.jobhunting.item.CityItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.JobTypeChildItem;
import com.meltaro.jobhunting.item.JobTypeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AreaDBManageTest {

	private AreaDBManage areaDBManage;

	@Before
	public void openShippedDatabase() {
		// TestJobHuntingApp has waited for the first-run copy of assets/jobhunting.db
		areaDBManage = JobHuntingApp.getInstance().getAreaDBManage();
	}

	@Test
	public void cityAreasAndCodeNames() {
		// Areas are looked up by their city's code and come back as generic Items, cast here to
		// AreaOfCityItem.
		List<Item> areas = areaDBManage.getAllArea("320100");
		List<String> names = new ArrayList<String>();
		for (Item item : areas) {
			names.add(((AreaOfCityItem) item).getName());
		}
		// order by name：按字符编码
		assertEquals("[建邺区, 江宁区, 玄武区, 秦淮区, 鼓楼区]", names.toString());

		assertEquals("玄武区", areaDBManage.getArea("320102").getName());
		// An unknown code gives null rather than an exception, and so does a null code on the next
		// line.
		assertNull(areaDBManage.getArea("999999"));
		assertNull(areaDBManage.getArea(null));
		assertEquals("南京", areaDBManage.getCityByCode("320100").getName());
		// 选城市界面按名称查编号
		assertEquals("320100", areaDBManage.getCitybyName("南京").getCode());
		// 名称里的单引号不破坏查询
		assertNull(areaDBManage.getCitybyName("O'Neil"));

		// 城市（父编号以 0000 结尾）按拼音首字母分组
		List<Item> cities = areaDBManage.getAllCityBySortFirst("S");
		List<String> sCities = new ArrayList<String>();
		for (Item item : cities) {
			sCities.add(((CityItem) item).getName());
		}
		// The grouping letter is matched against the pinyin initial, so the three S cities come
		// back in their stored order.
		assertEquals("[上海, 深圳, 苏州]", sCities.toString());

		// 省内城市按拼音排列，每项记着前一项的排序名
		List<Item> jiangsu = areaDBManage.getAllCity(320000);
		assertEquals("", ((CityItem) jiangsu.get(0)).getPreSortName());
		assertEquals("CHANGZHOU", ((CityItem) jiangsu.get(1)).getPreSortName());
		assertEquals("NANJING", ((CityItem) jiangsu.get(2)).getPreSortName());
	}

	@Test
	public void jobTypesWithTheirChildren() {
		List<Item> supers = areaDBManage.getAllJobSuper();
		// Twelve top-level job types, ordered by code from 101 up to 304.
		assertEquals(12, supers.size());
		JobTypeItem first = (JobTypeItem) supers.get(0);
		assertEquals("101", first.getCode());
		assertEquals("餐饮", first.getName());
		assertEquals("304", ((JobTypeItem) supers.get(11)).getCode());

		List<Item> children = areaDBManage.getAllJobBySuper("101");
		List<String> names = new ArrayList<String>();
		for (Item item : children) {
			JobTypeChildItem child = (JobTypeChildItem) item;
			names.add(child.getCode() + child.getName());
		}
		assertEquals("[101001服务员, 101002厨师, 101003传菜员]", names.toString());
		// An unknown parent code gives an empty list, not null.
		assertEquals(0, areaDBManage.getAllJobBySuper("999").size());

		assertEquals("101002", areaDBManage.getJobChildByName("厨师").getCode());
		// 大类编号前缀：3 开头的四个大类
		assertEquals(4, areaDBManage.getJobTypeSuper("3").size());
	}
}
