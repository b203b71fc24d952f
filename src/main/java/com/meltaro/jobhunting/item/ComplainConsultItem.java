/*
 * One chat line of the complaint and consultation thread, stored in the per-user data database. It
 * can be inserted and deleted, but it has no update override, so Item's empty update applies.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.annotation.sqlite.Id;
import com.meltaro.jobhunting.annotation.sqlite.Table;

/**
 * 投诉咨询的一条聊天消息，存在当前用户的库中
 */
@Table(name = "t_complain_consult")
public class ComplainConsultItem extends Item {

	/**
	 * Primary key, with no getter or setter in this class.
	 */
	@Id
	private int _id;
	private String message;
	private String msgTime;
	/** "0" 自己发出，"1" 收到 */
	private String msgType;

	@Override
	public int insert() {
		// A -1 from the manager becomes 0 rows; other values become 1.
		return JobHuntingApp.getInstance().getDataDBManage().insert(this) != -1 ? 1 : 0;
	}

	@Override
	public void delete() {
		JobHuntingApp.getInstance().getDataDBManage().delete(this);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
}
