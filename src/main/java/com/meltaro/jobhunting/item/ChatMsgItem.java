/*
 * Holds one chat message, stored in the t_chat_msg table and shown as a row in a list. Its type
 * field picks the row layout. insert, update and delete all go through the app's data database
 * manager. preTime and toPlay carry @Transient, unlike the other fields.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.annotation.sqlite.Table;
import com.meltaro.jobhunting.annotation.sqlite.Transient;

@Table(name = "t_chat_msg")
public class ChatMsgItem extends Item{
	
	private String id;
	private String isread = "0"; 	// 1，已读 ，0，未读
	private String num; 	//未读消息数
	private String type = "0"; 	// "0" 使用 item_say_me 布局，其他使用 item_say_he
	private String fromId;
	private String fromName;
	private String toId;
	private String toName;
	private String content;
	private String msgType = "0";
	private String timeLength = "0";	//语音消息的时长
	private String fromPicPath;
	private String msgTime;
	private String relation;
	private int _id;
	@Transient
	private String preTime = "";
	@Transient
	private String toPlay = "";
	
	/**
	 * Message kinds; nothing here maps them to or from the msgType string.
	 */
	public enum MsgType{
		MSG_TEXT,	//文本消息
		MSG_SPX,
		MSG_SHARE,	//分享消息
		MSG_OFFLINE_ACTIVE, //线下活动
		MSG_IMG
	}
	
	@Override
	public int getItemLayoutId() {
		// Any type other than "0" gives item_say_he, for example "1" or ""; a null type would
		// throw, though the field starts as "0".
		return type.equals("0")? R.layout.item_say_me: R.layout.item_say_he;
	}
	
	@Override
	public int insert() {
		JobHuntingApp.getInstance().getDataDBManage().insertChatMsg(this);
		// Returns 1 whatever insertChatMsg does.
		return 1;
	}
	
	@Override
	public void update() {
		// The base delete runs first, then the manager's update writes this message.
		super.delete();
		JobHuntingApp.getInstance().getDataDBManage().update(this);
	}

	
	@Override
	public void delete() {
		super.delete();
		// Passes fromId, not id, to the manager's deleteChatMsg.
		JobHuntingApp.getInstance().getDataDBManage().deleteChatMsg(fromId);
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String from) {
		this.fromId = from;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromPetName) {
		this.fromName = fromPetName;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String to) {
		this.toId = to;
	}

	/**
	 * Returns toName, the same value as getToName.
	 */
	public String getName() {
		return toName;
	}

	public void setToName(String toPetName) {
		this.toName = toPetName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String message) {
		this.content = message;
	}
	

	public String getFromPicPath() {
		return fromPicPath;
	}

	public void setFromPicPath(String headFilePath) {
		this.fromPicPath = headFilePath;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getPreTime() {
		return preTime;
	}

	public void setPreTime(String preTime) {
		this.preTime = preTime;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

	public String getToPlay() {
		return toPlay;
	}

	public void setToPlay(String toPlay) {
		this.toPlay = toPlay;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToName() {
		return toName;
	}

}
