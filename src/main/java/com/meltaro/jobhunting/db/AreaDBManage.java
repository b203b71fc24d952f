/*
 * Serves lookups against the bundled database held by the shared AreaDBHelper, across the t_area,
 * t_jobtype, province, country and city tables. Every query goes through dbHelper.getDatabase(),
 * which first waits for any asset copy thread to finish, then runs rawQuery and maps rows with
 * CursorUtil.fromCursor into item classes. Single-row lookups map only the first row and return
 * null when nothing matches; list builders return a new ArrayList, empty rather than null when
 * nothing matches. Most list builders also give each item the name or sort key of the item before
 * it through setPreSortName. An instance must be constructed before any query, because that is
 * what sets the static helper.
 */
package com.meltaro.jobhunting.db;

import android.content.Context;
import android.database.Cursor;

import com.meltaro.jobhunting.annotation.utils.CursorUtil;
import com.meltaro.jobhunting.item.AreaItem;
import com.meltaro.jobhunting.item.AreaOfCityItem;
import com.meltaro.jobhunting.item.CityItem;
import com.meltaro.jobhunting.item.CountryItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.JobTypeChildItem;
import com.meltaro.jobhunting.item.JobTypeItem;
import com.meltaro.jobhunting.item.ProvinceItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.util.ArrayList;
import java.util.List;

public class AreaDBManage {

	/**
	 * Static, so every instance and every call of queryString shares it; it holds the last array
	 * that queryString built.
	 */
	static String[] queryResult = null;
	/**
	 * Static and set by the first constructor only, so all instances query and close the same
	 * connection.
	 */
	static AreaDBHelper dbHelper = null;

	/**
	 * 获取数据库
	 * 
	 * @param ctx
	 *            当前活动Activity
	 */
	public AreaDBManage(Context ctx) {
		// Later constructions skip this, so the Context passed to them never reaches
		// AreaDBHelper.getInstance.
		if (dbHelper == null)
			dbHelper = AreaDBHelper.getInstance(ctx);
	}

	/**
	 * 关闭链接 在活动结束时调用
	 */
	public void closeDB() {
		// Closes the one shared connection for every AreaDBManage instance; dbHelper stays set, so
		// constructing another instance does not fetch a new helper.
		dbHelper.close();
	}

	// 转义单引号，使值可以安全地拼接进SQL字符串
	private static String escapeSql(String value) {
		// String.valueOf turns null into the text "null" instead of throwing, and each quote is
		// doubled, e.g. O'Neil becomes O''Neil inside the quoted literal.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 直接用Sql语句进行查询,返回一个string数组
	 * 
	 * @param column
	 *            需要查询的字段
	 * @param sql
	 *            查询语句
	 * @return value 查询结果的集合 例如：只包括一个字段的SQL语句
	 */
	@Deprecated
	public String[] queryString( String sql,
			String column) {
		String[] result;
		try {
			Cursor c = dbHelper.getDatabase().rawQuery(sql, null);

			if (c != null) {
				// Looks the column up by name once, then reads it from every row.
				int columnIndex = c.getColumnIndex(column);
				int length = c.getCount();
				// Sized to the row count and filled in row order, e.g. 3 rows give a 3-element
				// array; an empty result gives a zero-length array.
				queryResult = new String[length];
				int i = 0;

				if (c.moveToFirst()) {
					do {
						queryResult[i] = c.getString(columnIndex);
						i++;
					} while (c.moveToNext());
				}

			}
			// When c is null, result is whatever queryResult held from an earlier call.
			if (c != null)
				c.close();
			result = queryResult;

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields a one-element array holding "", not null, so callers that check
			// the length see 1.
			result = new String[] { "" };
		}

		return result;
	}

	/**
	 * 查询出对应城市实体类
	 * 
	 * @param cityCode
	 * @return
	 */
	public AreaItem getCity(String cityCode) {

		// Exact match on code; only the first matching row is mapped.
		String sql = "select * from t_area"
				+ " where code = '" + escapeSql(cityCode) + "'";
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {// 数据不为空

			cursor.moveToFirst();
			AreaItem areaItem = CursorUtil.fromCursor(cursor, AreaItem.class);
			cursor.close();

			if (areaItem != null)// 至少有一条数据
				return areaItem;
		}
		// Reached when there are no rows or fromCursor gave null; in the second case the cursor
		// was already closed above.
		cursor.close();// 没有数据时也关闭
		return null;
	}

	/**
	 * 查询地区（区县或城市）实体类
	 * 
	 * @param areaCode
	 *            地区编号
	 * @return 没有该编号时为null
	 */
	public AreaOfCityItem getArea(String areaCode) {
		// The code is bound as a parameter here rather than spliced, and Android rejects a null
		// bind value, so null returns early.
		if (areaCode == null) {
			return null;
		}
		Cursor cursor = dbHelper.getDatabase().rawQuery(
				"select * from t_area where code = ?", new String[] { areaCode });
		AreaOfCityItem areaOfCityItem = null;
		// False for an empty result, which leaves the null default to be returned.
		if (cursor.moveToFirst()) {
			areaOfCityItem = CursorUtil.fromCursor(cursor, AreaOfCityItem.class);
		}
		cursor.close();
		return areaOfCityItem;
	}

	/**
	 * 查询出对应父地区的城市实体类
	 * 
	 * @param cityCode
	 * @return
	 */
	public AreaItem getCityOfPcode(String cityCode) {

		// Filters on pcode, so this returns the first row whose parent is the given code, not the
		// row carrying that code; with no ORDER BY, which child comes first is left to SQLite.
		String sql = "select * from t_area"
				+ " where pcode = '" + escapeSql(cityCode) + "'";
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {// 数据不为空

			cursor.moveToFirst();
			AreaItem areaItem = CursorUtil.fromCursor(cursor, AreaItem.class);
			cursor.close();
			if (areaItem != null)// 至少有一条数据
				return areaItem;
		}
		cursor.close();// 没有数据时也关闭
		return null;
	}

	/**
	 * 工具： 查询城市实体类
	 * 
	 * @param cityCode
	 *            城市编号
	 * @return
	 */
	public CityItem getCityByCode(String cityCode) {
		// Same query as getCity, but the row is mapped into a CityItem.
		String sql = "select * from t_area"
				+ " where code = '" + escapeSql(cityCode) + "'";
		CityItem cityItem = null;
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {// 数据不为空

			cursor.moveToFirst();
			cityItem = CursorUtil.fromCursor(cursor, CityItem.class);
			cursor.close();
			if (cityItem != null)// 至少有一条数据
				return cityItem;
		}
		cursor.close();// 没有数据时也关闭
		return null;
	}

	/**
	 * 工具： 按名称查询单个城市
	 * 
	 * @param cityName
	 *            城市名称
	 * @return
	 */
	public AreaItem getCityByName(String cityName) {
		// Exact name match; the spaces after the closing quote do not change the query.
		String sql = "select * from t_area"
				+ " where name = '" + escapeSql(cityName) + "'  ";
		AreaItem areaItem = null;
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {// 数据不为空

			cursor.moveToFirst();
			areaItem = CursorUtil.fromCursor(cursor, AreaItem.class);
			cursor.close();
			if (areaItem != null)// 至少有一条数据
				return areaItem;
		}
		cursor.close();// 没有数据时也关闭
		return null;
	}

	/**
	 * 工具： 查询城市实体类
	 * 
	 * @param cityName
	 *            城市名称
	 * @return
	 */
	public CityItem getCitybyName(String cityName) {
		// Same query as getCityByName, mapped into a CityItem instead of an AreaItem.
		String sql = "select * from t_area"
				+ " where name = '" + escapeSql(cityName) + "'  ";
		CityItem cityItem = null;
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {// 数据不为空

			cursor.moveToFirst();
			cityItem = CursorUtil.fromCursor(cursor, CityItem.class);
			cursor.close();
			if (cityItem != null)// 至少有一条数据
				return cityItem;
		}
		cursor.close();// 没有数据时也关闭
		return null;
	}

	/**
	 * 工具： 模糊查询单个城市
	 * 
	 * @param cityName
	 * @return
	 */
	public AreaItem getDimCityByName(String cityName) {

		// Substring match: the name is wrapped in % on both sides, so any row whose name contains
		// it qualifies, and only the first is returned. Quotes are doubled, but % and _ in the
		// input still act as wildcards.
		String sql = "select * from t_area"
				+ " where name like '%" + escapeSql(cityName) + "%'  ";
		AreaItem areaItem = null;
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {// 数据不为空

			cursor.moveToFirst();
			areaItem = CursorUtil.fromCursor(cursor, AreaItem.class);
			cursor.close();
			if (areaItem != null)// 至少有一条数据
				return areaItem;
		}
		cursor.close();// 没有数据时也关闭
		return null;
	}

	// ==========================地区城市
	/**
	 * 遍历所有城市
	 * 
	 * @return 所有城市的List集合
	 */
	public List<Item> getAllCity() {
		return getAllCity("'%0000'");
	}

	/**
	 * 遍历所有城市
	 * @param orderBy 未使用
	 * 
	 * @return 所有城市的List集合
	 */
	public List<Item> getAllCity(String orderBy) {
		

		// A pcode such as 110000 matches the '%0000' pattern and 110100 does not. Rows are grouped
		// by the first character of sort, then ordered by name within each group.
		String sql = "SELECT * FROM t_area WHERE pcode LIKE '%0000' "
						+" ORDER BY SUBSTR(sort,1,1) , NAME";

			return getCityBySql(sql);
	}

	/**
	 * 遍历某个首字母的城市
	 * 
	 * @param sortFirst
	 *            首字母
	 * @return 返回首字母为此字母的所有城市的List集合
	 */
	public List<Item> getAllCityBySortFirst(String sortFirst) {
		// SQLite's LIKE ignores case for ASCII letters, so "b" also matches sort values beginning
		// with "B".
		String sql = "SELECT * FROM t_area WHERE pcode LIKE '%0000' AND SUBSTR(sort,1,1) LIKE '"
				+ escapeSql(sortFirst) + "'  ORDER BY NAME";

		HWLog.i("AreaDBManage", "SQL语句为：   "+sql);
		return getCityBySql(sql);
	}

	/**
	 * 通过查询语句返回城市表中的结果集合
	 * 
	 * @param sql
	 * @return
	 */
	public List<Item> getCityBySql(String sql) {
		// Every row is mapped as CityItem, whatever table the SQL reads.
		List<Item> itemlist = new ArrayList<Item>();
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql,
				null);
		if (cursor != null && cursor.getCount() > 0) {// 数据不为空
			// The cursor starts before the first row, so the first moveToNext lands on row one and
			// the loop visits every row.
			while (cursor.moveToNext()) {
				CityItem cityItem = CursorUtil.fromCursor(cursor, CityItem.class);
				if (cityItem != null) {
					itemlist.add(cityItem);
				}
			}
		}
		cursor.close();
		return itemlist;
	}


	/**
	 * 遍历所有地区
	 * 
	 * @param cityCode
	 *            (area表格中的id)
	 * @return 遍历出所有地区的集合
	 */
	public List<Item> getAllArea(String cityCode) {
		// Children of the given parent code, ordered by name.
		String sql = "select * from t_area"
				+ " where pcode = '" + escapeSql(cityCode) + "' order by name";
		List<Item> itemlist = new ArrayList<Item>();
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);

		String preName = "";
		if (cursor != null && cursor.getCount() > 0) {// 数据不为空
			while (cursor.moveToNext()) {
				AreaOfCityItem areaOfCityItem = CursorUtil.fromCursor(cursor,
						AreaOfCityItem.class);
				if (areaOfCityItem != null) {
					// The first kept item gets "", and each later one gets the name of the item
					// added before it; rows A, B, C give "", "A", "B". Rows that map to null are
					// skipped and do not move the chain.
					areaOfCityItem.setPreSortName(preName);// 记录前一项的名称
					preName = areaOfCityItem.getName();
					itemlist.add(areaOfCityItem);
				}
			}
		}
		 // The count is read before close, which must stay after it.
		 HWLog.i("AreaDBManage", "getAllArea方法中-------->："
		 + "cursor.getCount()为：" + cursor.getCount());
		cursor.close();
		return itemlist;
	}

	/**
	 * 工具，查询某种工作实体类(单个)
	 * 
	 * @param jobCode
	 *            工作编号
	 * @return
	 */
	public JobTypeItem getJob(String jobCode) {
		// Exact match on the t_jobtype code; only the first row is mapped.
		String sql = "select * from t_jobtype"
				+ " where code = '"
				+ escapeSql(jobCode) + "'";
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);

		if ((cursor != null) && (cursor.getCount() > 0)) {// 数据不为空

			cursor.moveToFirst();
			JobTypeItem jobTypeItem = CursorUtil.fromCursor(cursor,
					JobTypeItem.class);
			cursor.close();
			if (jobTypeItem != null)// 至少有一条数据
				return jobTypeItem;
		}

		cursor.close();// 没有数据时也关闭
		return null;
	}

	/**
	 * 工具，查询某种工作实体类(单个)
	 * 
	 * @param jobName
	 *            工作名称
	 * @return
	 */
	public JobTypeItem getJobByName(String jobName) {
		// Substring match on name; the first of possibly many matching rows is returned.
		String sql = "select * from t_jobtype"
				+ " where name like '%" + escapeSql(jobName) + "%'  ";
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {// 数据不为空

			cursor.moveToFirst();
			JobTypeItem jobTypeItem = CursorUtil.fromCursor(cursor,
					JobTypeItem.class);
			cursor.close();
			if (jobTypeItem != null)// 至少有一条数据
				return jobTypeItem;
		}

		cursor.close();// 没有数据时也关闭
		return null;
	}

	/**
	 * 工具，查询某种工作实体类
	 * 
	 * @param jobName
	 * @return
	 */
	public JobTypeChildItem getJobChildByName(String jobName) {
		// Same query as getJobByName, mapped into a JobTypeChildItem.
		String sql = "select * from t_jobtype"
				+ " where name like '%" + escapeSql(jobName) + "%'  ";
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);

		if ((cursor != null) && (cursor.getCount() > 0)) {// 数据不为空

			cursor.moveToFirst();
			JobTypeChildItem jobTypeChildItem = CursorUtil.fromCursor(cursor,
					JobTypeChildItem.class);
			cursor.close();
			if (jobTypeChildItem != null)// 至少有一条数据
				return jobTypeChildItem;
		}

		cursor.close();// 没有数据时也关闭
		return null;
	}


	// ==========================行业
	/**
	 * 遍历所有大类
	 * 
	 * @param codePrefix 编号前缀
	 * @return 返回所有大类的集合
	 */
	public List<Item> getJobTypeSuper(String codePrefix) {

		// The literal 0 is concatenated in, giving pcode = '0', and code must start with the
		// prefix, e.g. "01" matches "0102". Rows are sorted by code.
		String sql = "select * from t_jobtype"
				+ " where pcode = '" + 0 + "'"
				+" and code like '"+escapeSql(codePrefix)+"%'"
				+" order by code";
		return getJobTypeSuperBySql(sql);
	}
	
	/**
	 * 通过sql语句查询大类
	 * @param sql
	 * @return
	 */
	public List<Item> getJobTypeSuperBySql(String sql){
		
		// Builds the same name chain as getJobBySql, so for the same SQL both return the same
		// sequence.
		List<Item> itemList = new ArrayList<Item>();
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);

		String preJobTName = "";

		if (cursor != null && cursor.getCount() > 0) {// 数据不为空
			while (cursor.moveToNext()) {
				JobTypeItem jobTypeItem = CursorUtil.fromCursor(cursor,
						JobTypeItem.class);
				if (jobTypeItem != null) {
					jobTypeItem.setPreSortName(preJobTName);
					preJobTName = jobTypeItem.getName();// 记录前一项的名称
					itemList.add(jobTypeItem);
				}
			}
		}
		cursor.close();
		return itemList;
	}


	/**
	 * 获得所有大类（父节点为O）查询出所有
	 * 
	 * @return 返回所有大类的集合
	 */
	public List<Item> getAllJobSuper() {
		// The argument already includes its quotes, because the overload splices it into the SQL
		// as written.
		return getAllJobSuper("'0'");
	}

	/**
	 * 获得所有大类（父节点为O）
	 * 
	 * @param pcodeCondition
	 *            父节点条件
	 * @return 返回所有大类的集合
	 */
	public List<Item> getAllJobSuper(String pcodeCondition) {
		// pcodeCondition goes into the SQL verbatim, so it must be a complete SQL literal; "'0'"
		// gives pcode like '0'.
		String sql = "select * from t_jobtype"
				+ " where pcode like " + pcodeCondition+" order by code";

		return getJobBySql(sql);
	}

	/**
	 * 获得所有小类
	 * 
	 * @return 返回所有小类的集合
	 */
	public List<Item> getAllJobChild() {
		// With "'0'" the query becomes pcode !='0', i.e. every row whose parent is not 0.
		return getAllJobChild("'0'");
	}

	/**
	 * 获得父节点不为给定值的所有小类
	 * 
	 * @param pcodeCondition
	 *            父节点条件
	 * @return
	 */
	public List<Item> getAllJobChild(String pcodeCondition) {
		// Spliced verbatim like getAllJobSuper, so the caller supplies the quotes.
		String sql = "select * from t_jobtype"
				+ " where pcode !=" + pcodeCondition;

		return getChildJobBySql(sql);
	}

	/**
	 * 通过sql语句获得所有大类
	 * 
	 * @param sql
	 * @return
	 */
	public List<Item> getJobBySql(String sql) {

		// Each JobTypeItem gets the previous kept item's name; the first gets "".
		List<Item> itemList = new ArrayList<Item>();
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		String preJobTName = "";

		if (cursor != null && cursor.getCount() > 0) {// 数据不为空
			while (cursor.moveToNext()) {
				JobTypeItem jobTypeItem = CursorUtil.fromCursor(cursor,
						JobTypeItem.class);
				if (jobTypeItem != null) {
					jobTypeItem.setPreSortName(preJobTName);
					preJobTName = jobTypeItem.getName();// 记录前一项的名称
					itemList.add(jobTypeItem);
				}
			}
		}
		cursor.close();
		return itemList;
	}

	/**
	 * 通过sql语句获得所有小类
	 * 
	 * @param sql
	 * @return
	 */
	public List<Item> getChildJobBySql(String sql) {

		// Same chaining as getJobBySql, but each row is mapped into a JobTypeChildItem.
		List<Item> itemList = new ArrayList<Item>();
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		String preJobTName = "";

		if (cursor != null && cursor.getCount() > 0) {// 数据不为空
			while (cursor.moveToNext()) {
				JobTypeChildItem jobTypeChildItem = CursorUtil.fromCursor(cursor,
						JobTypeChildItem.class);
				if (jobTypeChildItem != null) {
					jobTypeChildItem.setPreSortName(preJobTName);
					preJobTName = jobTypeChildItem.getName();// 记录前一项的名称
					itemList.add(jobTypeChildItem);
				}
			}
		}
		HWLog.i("AreaDBManage", "getAllCity方法中-------->："
				+ "cursor.getCount()为：" + cursor.getCount());
		cursor.close();
		return itemList;
	}

	/**
	 * 通过大类的编号获取其下的小类（默认排序方式为编号）
	 * 
	 * @param jobCode
	 *            大类编号
	 * @return
	 */
	public List<Item> getAllJobBySuper(String jobCode) {

		return getAllJobBySuper(jobCode, "code");
	}

	/**
	 * 通过大类的编号获取其下的小类（使用cast方法按orderBy字段的数值排序）
	 * 
	 * @param jobCode
	 *            大类编号
	 * @param orderBy
	 *            排序字段
	 * @return
	 */
	public List<Item> getAllJobBySuper(String jobCode,
			String orderBy) {
		// 获取类型所有的小类

		String sql = "select * from t_jobtype"
				+ " where pcode = '" + escapeSql(jobCode) + "' order by cast("+orderBy+" as signed)";

		// The orderBy column is cast to a number before sorting, so codes "2" and "10" come out 2,
		// 10 instead of the text order "10", "2". The column name is spliced in as written.
		return getJobChildBySql(sql);
	}

	/**
	 * 通过sql语句获得其下的所有小类
	 * 
	 * @param sql
	 * @return
	 */
	public List<Item> getJobChildBySql(String sql) {

		// Same loop as getChildJobBySql: rows that map to null are skipped, and the rest are
		// chained by name.
		List<Item> itemList = new ArrayList<Item>();
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		String preJobTName = "";

		if (cursor != null && cursor.getCount() > 0) {// 数据不为空
			while (cursor.moveToNext()) {
				JobTypeChildItem jobTypeChildItem = CursorUtil.fromCursor(cursor,
						JobTypeChildItem.class);
				if (jobTypeChildItem != null) {
					jobTypeChildItem.setPreSortName(preJobTName);
					preJobTName = jobTypeChildItem.getName();// 记录前一项的名称
					itemList.add(jobTypeChildItem);
				}
			}
		}
		HWLog.i("AreaDBManage", "getAllCity方法中-------->："
				+ "cursor.getCount()为：" + cursor.getCount());
		cursor.close();
		return itemList;
	}

	/**
	 * test module
	 */
	
		//
		// =========================================================================
		/**
		 * 测试 : 查询地区表中的所有记录
		 * 
		 * @return 所有记录的集合
		 */
		public List<Item> getAll() {

			// Returns every t_area row, each mapped as a CityItem by getCityBySql.
			String sql = "select * from t_area";
			return getCityBySql(sql);

		}

		/**
		 * test module
		 * @param sort
		 * @param name
		 */
		// 更新地区中的sort
		public void insert(String sort, String name) {
			// Sets sort on every row that has that exact name; if no row has it, nothing changes.
			String sql = "update t_area set sort = '" + escapeSql(sort) + "' where name = '"
					+ escapeSql(name) + "'";
			// execSQL returns nothing, so callers cannot tell how many rows were updated.
			dbHelper.getDatabase().execSQL(sql);
		}
		
	
	
	
	/**
	 * 省的table，查询省实体类
	 * 
	 * @param provinceCode
	 *            省编号
	 * @return
	 */
	public ProvinceItem getProvince(String provinceCode) {

		// Exact match on provinceID; only the first row is mapped.
		String sql = "select * from province"
				+ " where provinceID = '" + escapeSql(provinceCode) + "'";
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {// 数据不为空
			cursor.moveToFirst();
			ProvinceItem provinceItem = CursorUtil.fromCursor(cursor,
					ProvinceItem.class);
			cursor.close();
			if (provinceItem != null)// 至少有一条数据
				return provinceItem;
		}
		cursor.close();// 没有数据时也关闭
		return null;
	}

	/**
	 * 工具：模糊查询单个省实体类
	 * 
	 * @param provinceName
	 *            省名称
	 * @return
	 */
	public ProvinceItem getProvinceByName(String provinceName) {

		// Substring match on the province column; the first matching row is returned.
		String sql = "select * from province"
				+ " where province like '%" + escapeSql(provinceName) + "%'   ";
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {// 数据不为空
			cursor.moveToFirst();
			ProvinceItem provinceItem = CursorUtil.fromCursor(cursor,
					ProvinceItem.class);
			cursor.close();
			if (provinceItem != null)// 至少有一条数据
				return provinceItem;
		}
		cursor.close();// 没有数据时也关闭
		return null;
	}

	

	


	/**
	 * 国家的table，查询国家实体类
	 * 
	 * @param countryCode
	 *            国家编号
	 * @return
	 */
	public CountryItem getCountry(String countryCode) {

		// Exact match on the country id; only the first row is mapped.
		String sql = "select * from country"
				+ " where id = '" + escapeSql(countryCode) + "'";
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {// 数据不为空
			cursor.moveToFirst();
			CountryItem countryItem = CursorUtil.fromCursor(cursor,
					CountryItem.class);
			cursor.close();
			if (countryItem != null)// 至少有一条数据
				return countryItem;
		}
		cursor.close();// 没有数据时也关闭
		return null;
	}

	
	/**
	 * 遍历国家List中所有国家(country表中)(默认按首字母排列)
	 * 
	 * @return
	 */
	public List<Item> getAllCountry() {
		// Sorted by sortName, so rows that share a first letter sit together for the chaining in
		// the overload.
		String sql = "select * from country order by sortName ";
		return getAllCountry(sql);
	}

	/**
	 * 遍历国家List中所有国家(country表中)
	 * 
	 * @param sql
	 *            查询语句
	 */
	public List<Item> getAllCountry(String sql) {

		List<Item> itemlist = new ArrayList<Item>();
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);

		String preSortName = "";
		if (cursor != null && cursor.getCount() > 0) {// 数据不为空
			while (cursor.moveToNext()) {
				CountryItem countryItem = CursorUtil.fromCursor(cursor,
						CountryItem.class);
				if (countryItem != null) {

					// The chain here uses getSortName, not the display name, so each item can be
					// compared with the previous one's sort key.
					countryItem.setPreSortName(preSortName);// 记录前一项的首字母
					preSortName = countryItem.getSortName();
					itemlist.add(countryItem);
				}
			}
		}
		HWLog.i("AreaDBManage", "getAllCountry方法中-------->："
				+ "cursor.getCount()为：" + cursor.getCount());

		cursor.close();
		return itemlist;
	}

	/**
	 * 遍历所有省份(province表中)(默认按sortProvince排列)
	 * 
	 * @return
	 */
	public List<Item> getAllProvince() {
		// Default ordering column passed to the overload.
		return getAllProvince("sortProvince");
	}

	/**
	 * 遍历所有省份(province表中)
	 * 
	 * @param orderBy
	 *            排序字段
	 * @return
	 */
	public List<Item> getAllProvince(String orderBy) {
		// orderBy is spliced in as written, so it must be a valid column expression of the
		// province table.
		String sql = "select * from province" 
				+ " order by " + orderBy;
		return getProvincesBySql(sql);
	}

	/**
	 * 通过sql语句查询省份(province表中)
	 * 
	 * @param sql
	 * @return
	 */
	public List<Item> getProvincesBySql(String sql) {

		List<Item> itemlist = new ArrayList<Item>();
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);

		String preSortName = "";
		if (cursor != null && cursor.getCount() > 0) {// 数据不为空
			while (cursor.moveToNext()) {
				ProvinceItem provinceItem = CursorUtil.fromCursor(cursor,
						ProvinceItem.class);
				if (provinceItem != null) {

					provinceItem.setPreSortName(preSortName);// 记录前一项的首字母
					// The chain key for provinces is getSortProvince.
					preSortName = provinceItem.getSortProvince();
					itemlist.add(provinceItem);
				}
			}
		}
		HWLog.i("AreaDBManage", "getAllProvince方法中-------->："
				+ "cursor.getCount()为：" + cursor.getCount());

		cursor.close();
		return itemlist;

	}

	/**
	 * 通过省的编号遍历城市List中所有城市(city表中)(默认按首字母排列)
	 * 
	 * @param provinceID
	 *            省份ID
	 * @return
	 */
	public List<Item> getAllCity(int provinceID) {
		// Default ordering column passed to the overload.
		return getAllCity(provinceID, "sortCity");
	}

	/**
	 * 通过省的编号遍历城市List中所有城市(city表中)
	 * 
	 * @param provinceID
	 * @param orderBy
	 * @return
	 */
	public List<Item> getAllCity(int provinceID, String orderBy) {
		// The int is written inside quotes, e.g. 12 becomes fatherID = '12'.
		String sql = "select * from city"
				+ " where fatherID = '" + provinceID + "'" + " order by "
				+ orderBy;

		return getCitysBySql(sql);

	}

	/**
	 * 通过sql语句查询城市(city表中)
	 * 
	 * @param sql
	 * @return
	 */
	public List<Item> getCitysBySql(String sql) {
		List<Item> itemlist = new ArrayList<Item>();
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);

		String preSortName = "";
		if (cursor != null && cursor.getCount() > 0) {// 数据不为空
			while (cursor.moveToNext()) {
				CityItem cityItem = CursorUtil
						.fromCursor(cursor, CityItem.class);
				if (cityItem != null) {

					cityItem.setPreSortName(preSortName);// 记录前一项的排序名
					// The previous key is read straight from the sortCity column rather than from
					// the item, so any SQL passed here must select sortCity.
					preSortName = cursor.getString(cursor.getColumnIndex("sortCity"));
					itemlist.add(cityItem);
				}
			}
		}
		HWLog.i("AreaDBManage", "getAllCity方法中-------->："
				+ "cursor.getCount()为：" + cursor.getCount());

		cursor.close();
		return itemlist;
	}

	

	
}
