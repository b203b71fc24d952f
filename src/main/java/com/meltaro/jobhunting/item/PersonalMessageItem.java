/*
 * Pushed personal message, kept in the per-user data database. It can be inserted, and its time
 * and subject can be rewritten after parsing, while id, title and content are read-only.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.annotation.sqlite.Id;
import com.meltaro.jobhunting.annotation.sqlite.Table;

/**
 * 推送的个人消息（招聘、推荐、系统、求职），由消息体的 JSON 解析而来，存在当前用户的库中
 */
@Table(name = "t_personal_message")
public class PersonalMessageItem extends Item {

	@Id
	private int _id;
	/** 消息所指对象的 id，如招聘 id、推荐 id */
	private String id;
	private String title;
	private String content;
	private String msgTime;
	/** 消息类别：601 招聘，602 推荐，603 系统，604 求职 */
	private String subject;

	@Override
	public int getItemLayoutId() {
		// Always this row layout; setLayoutId is ignored.
		return R.layout.item_personal_message;
	}

	@Override
	public int insert() {
		// A -1 from the manager becomes 0 rows written; anything else becomes 1.
		return JobHuntingApp.getInstance().getDataDBManage().insert(this) != -1 ? 1 : 0;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
