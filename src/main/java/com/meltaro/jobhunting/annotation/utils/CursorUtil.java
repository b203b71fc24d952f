/*
 * Maps entity classes to SQLite through reflection. getFields collects the persisted fields and
 * getColumn names each column. The same field list drives the create table SQL, the ContentValues
 * used for writes and the objects built from a cursor, so schema and data stay in step. getIdField
 * picks the key that gets autoincrement and that toContentValues leaves out while it is still
 * unassigned.
 */
package com.meltaro.jobhunting.annotation.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltaro.jobhunting.annotation.sqlite.Id;
import com.meltaro.jobhunting.annotation.sqlite.Property;
import com.meltaro.jobhunting.annotation.sqlite.Table;
import com.meltaro.jobhunting.annotation.sqlite.Transient;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.utils.HWLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库行与实体类之间的转换：列名即字段名，@Property/@Id 可另给列名，@Transient 与静态字段不入库。
 * 只沿类的继承链查到 Item 为止（Item 自身的布局、标记不入库）。
 */
public class CursorUtil {

	private static final String TAG = "CursorUtil";

	/**
	 * 把游标当前行转成 clazz 的实例，没有对应字段的列被忽略；无法创建实例时返回 null
	 */
	public static <T> T fromCursor(Cursor cursor, Class<T> clazz) {
		try {
			// The class needs a no-argument constructor, which may be private because of
			// setAccessible.
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			T item = constructor.newInstance();
			for (Field field : getFields(clazz)) {
				int index = cursor.getColumnIndex(getColumn(field));
				// A missing column or an SQL null leaves the field at the value the constructor
				// gave it.
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				// Only String and the four numeric types are filled; a field of any other type
				// keeps its constructor value.
				if (type == String.class) {
					field.set(item, cursor.getString(index));
				} else if (type == int.class || type == Integer.class) {
					field.set(item, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					field.set(item, cursor.getLong(index));
				} else if (type == double.class || type == Double.class) {
					field.set(item, cursor.getDouble(index));
				} else if (type == float.class || type == Float.class) {
					field.set(item, cursor.getFloat(index));
				}
			}
			return item;
		} catch (Exception e) {
			HWLog.e(TAG, "fromCursor方法中-------->：e为：" + e);
			return null;
		}
	}

	/** 类上 @Table 给出的表名 */
	public static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table == null ? null : table.name();
	}

	/** 主键字段：带 @Id 的字段，没有时取名为 _id 的字段 */
	public static Field getIdField(Class<?> clazz) {
		Field idField = null;
		for (Field field : getFields(clazz)) {
			// An @Id field wins at once. Otherwise the last _id field seen is kept, and because
			// subclasses are walked first, an ancestor's _id beats a subclass's.
			if (field.isAnnotationPresent(Id.class)) {
				return field;
			}
			if ("_id".equals(field.getName())) {
				idField = field;
			}
		}
		return idField;
	}

	/** 字段对应的列名 */
	public static String getColumn(Field field) {
		// @Property's column takes precedence over @Id's, and an @Id with an empty column falls
		// back to the field name.
		Property property = field.getAnnotation(Property.class);
		if (property != null) {
			return property.column();
		}
		Id id = field.getAnnotation(Id.class);
		if (id != null && id.column().length() > 0) {
			return id.column();
		}
		return field.getName();
	}

	/** 建表语句：整型主键自增，其它主键为普通主键 */
	public static String getCreateTableSql(Class<?> clazz) {
		Field idField = getIdField(clazz);
		StringBuilder sql = new StringBuilder("create table if not exists ")
				.append(getTableName(clazz)).append(" (");
		boolean first = true;
		for (Field field : getFields(clazz)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			// Square brackets quote the column name, so names such as SQL keywords still work.
			sql.append('[').append(getColumn(field)).append("] ");
			Property property = field.getAnnotation(Property.class);
			if (field.equals(idField)) {
				// The key ignores any @Property type and default, e.g. an Integer _id gives "[_id]
				// integer primary key autoincrement" and a String id gives "[id] text primary
				// key".
				sql.append(isInteger(field) ? "integer primary key autoincrement" : "text primary key");
			} else if (property != null) {
				sql.append(property.type());
				if (property.defaultValue().length() > 0) {
					// Single quotes inside the default are doubled, e.g. it's becomes 'it''s'.
					sql.append(" default '").append(property.defaultValue().replace("'", "''")).append('\'');
				}
			} else {
				// Without @Property only integer or text is chosen, so double and float fields
				// become text columns.
				sql.append(isInteger(field) ? "integer" : "text");
			}
		}
		return sql.append(')').toString();
	}

	/** 实体的各列值；值为 0 的整型主键不放入，由数据库分配 */
	public static ContentValues toContentValues(Object item) {
		ContentValues values = new ContentValues();
		Field idField = getIdField(item.getClass());
		try {
			for (Field field : getFields(item.getClass())) {
				Object value = field.get(item);
				String column = getColumn(field);
				// An integer key that is null or 0 is left out so SQLite assigns the rowid; a text
				// key is always written.
				if (field.equals(idField) && isInteger(field)
						&& (value == null || ((Number) value).longValue() == 0)) {
					continue;
				}
				if (value == null) {
					values.putNull(column);
				} else if (value instanceof Integer) {
					values.put(column, (Integer) value);
				} else if (value instanceof Long) {
					values.put(column, (Long) value);
				} else if (value instanceof Double) {
					values.put(column, (Double) value);
				} else if (value instanceof Float) {
					values.put(column, (Float) value);
				} else {
					// Any other type is stored as its toString(), e.g. Boolean true as "true".
					values.put(column, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			// If a field cannot be read, the values collected so far are returned.
			HWLog.e(TAG, "toContentValues方法中-------->：e为：" + e);
		}
		return values;
	}

	private static boolean isInteger(Field field) {
		Class<?> type = field.getType();
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	/** 入库的字段：自身及父类（到 Item 为止）中非静态、非 @Transient 的字段 */
	private static List<Field> getFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Walks from the class up through its superclasses and stops before Item and Object, so
		// their fields are never mapped.
		for (Class<?> c = clazz; c != null && c != Item.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Synthetic fields are skipped, e.g. the hidden reference to the enclosing
				// instance in an inner class.
				if (Modifier.isStatic(modifiers) || field.isSynthetic()
						|| field.isAnnotationPresent(Transient.class)) {
					continue;
				}
				// Made accessible here once, so the get and set calls in the other methods work on
				// private fields.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
