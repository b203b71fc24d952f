/*
 * Per-user store built on ItemDBManage and CursorUtil. update and delete find a row through the
 * class's key field and column. Chat messages get their new _id written back after insert, and
 * message-center entries are merged by id inside one transaction. Each list query fixes the sort
 * order for one table.
 */
package com.meltaro.jobhunting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltaro.jobhunting.annotation.utils.CursorUtil;
import com.meltaro.jobhunting.item.CacheMsgItem;
import com.meltaro.jobhunting.item.ChatMsgItem;
import com.meltaro.jobhunting.item.ComplainConsultItem;
import com.meltaro.jobhunting.item.Item;
import com.meltaro.jobhunting.item.PersonalMessageItem;
import com.meltaro.jobhunting.utils.HWLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 当前用户的本地库（每个用户一个文件）：聊天消息、消息中心、投诉咨询、个人消息。
 * 表由各实体类的 @Table 注解建立。
 */
public class DataDBManage extends ItemDBManage {

	private static final String TAG = "DataDBManage";

	public DataDBManage(Context ctx, String dbName) {
		super(ctx, dbName, ChatMsgItem.class, CacheMsgItem.class, ComplainConsultItem.class,
				PersonalMessageItem.class);
	}

	/** 按主键更新一条记录 */
	public int update(Item item) {
		// toContentValues leaves out an integer key of 0 and otherwise writes the key's own value,
		// so the update never changes the key itself.
		Field idField = CursorUtil.getIdField(item.getClass());
		try {
			return dbHelper.getWritableDatabase().update(CursorUtil.getTableName(item.getClass()),
					CursorUtil.toContentValues(item), "[" + CursorUtil.getColumn(idField) + "] = ?",
					new String[] { String.valueOf(idField.get(item)) });
		} catch (IllegalAccessException e) {
			HWLog.e(TAG, "update方法中-------->：e为：" + e);
			return 0;
		}
	}

	/** 按主键删除一条记录 */
	public int delete(Item item) {
		Field idField = CursorUtil.getIdField(item.getClass());
		try {
			return dbHelper.getWritableDatabase().delete(CursorUtil.getTableName(item.getClass()),
					"[" + CursorUtil.getColumn(idField) + "] = ?",
					new String[] { String.valueOf(idField.get(item)) });
		} catch (IllegalAccessException e) {
			HWLog.e(TAG, "delete方法中-------->：e为：" + e);
			return 0;
		}
	}

	/** 插入一条聊天消息，并把新行的 _id 记到 item 上，之后可按它 update */
	public void insertChatMsg(ChatMsgItem item) {
		// The rowid returned by insert is narrowed to int and stored as the item's _id.
		item.set_id((int) insert(item));
	}

	/** 删除与某人的全部聊天消息 */
	public void deleteChatMsg(String fromId) {
		// The table and column names are fixed here, so they must match ChatMsgItem's mapping.
		dbHelper.getWritableDatabase().delete("t_chat_msg", "fromId = ?", new String[] { fromId });
	}

	/**
	 * 消息中心每类消息只存一条：同类已有时用新内容覆盖，未读数在原有基础上加一
	 * @return 写入行的 rowid，失败为 -1
	 */
	public long insertCacheMsg(CacheMsgItem item) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String table = CursorUtil.getTableName(CacheMsgItem.class);
		// beginTransaction is exclusive in SQLite, so no other writer can change nums between the
		// read below and the replace.
		db.beginTransaction();
		try {
			// The lookup uses the column name id, which must match the key column CursorUtil finds
			// for CacheMsgItem.
			Cursor cursor = db.query(table, new String[] { "nums" }, "id = ?",
					new String[] { String.valueOf(CursorUtil.getIdField(CacheMsgItem.class).get(item)) },
					null, null, null);
			int nums = 0;
			if (cursor.moveToFirst()) {
				try {
					// nums is stored as text, e.g. "3" becomes "4", a missing row gives "1" and a
					// non-numeric value restarts at "1".
					nums = Integer.parseInt(cursor.getString(0));
				} catch (NumberFormatException e) {
					nums = 0;
				}
			}
			cursor.close();
			item.setNums(String.valueOf(nums + 1));
			ContentValues values = CursorUtil.toContentValues(item);
			// replace deletes the conflicting row and inserts the new one, so every column takes
			// the new item's content.
			long rowId = db.replace(table, null, values);
			db.setTransactionSuccessful();
			return rowId;
		} catch (IllegalAccessException e) {
			HWLog.e(TAG, "insertCacheMsg方法中-------->：e为：" + e);
			return -1;
		} finally {
			// endTransaction commits only when setTransactionSuccessful was reached, and otherwise
			// rolls the change back.
			db.endTransaction();
		}
	}

	/** 消息中心的各类消息，优先级高的在前 */
	public List<CacheMsgItem> getCacheMsgList() {
		// The cast makes sortTop compare as a number, so "10" sorts above "9" instead of below it
		// as text.
		return query(CacheMsgItem.class, null, null, "cast(sortTop as integer) desc");
	}

	/** 投诉咨询的全部消息，按时间先后 */
	public List<ComplainConsultItem> getComplainConsultItemList() {
		// Ascending _id puts older rows first.
		return query(ComplainConsultItem.class, null, null, "_id");
	}

	/**
	 * 某一类个人消息，新的在前
	 * @param subject 601 招聘，602 推荐，603 系统，604 求职
	 */
	public List<PersonalMessageItem> getRecruitMessageItemList(String subject) {
		return query(PersonalMessageItem.class, "subject = ?", new String[] { subject }, "_id desc");
	}

	public void close() {
		dbHelper.close();
	}
}
