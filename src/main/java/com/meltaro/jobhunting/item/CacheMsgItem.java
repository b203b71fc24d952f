/*
 * One row of the message-centre summary, keyed by its message category id and stored in the
 * per-user data database. insert goes through insertCacheMsg rather than the generic insert, while
 * update and delete use the generic calls on the same manager; the row always renders with
 * item_cache_msg.
 */
package com.meltaro.jobhunting.item;

import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.annotation.sqlite.Id;
import com.meltaro.jobhunting.annotation.sqlite.Table;

/**
 * 消息中心的一类消息（每类一条，记最新一条的内容和未读数），存在当前用户的库中
 */
@Table(name = "t_cache_msg")
public class CacheMsgItem extends Item {

	/** 消息类别，如 recruit、sys_msg、chat_feedback */
	@Id
	private String id;
	private String type;
	/** 排序优先级，大的在前 */
	private String sortTop;
	/** 图标：drawable 资源 id，单聊时为头像路径 */
	private String img;
	private String title;
	private String content;
	private String createTime;
	/** 原始消息 */
	private String data;
	/** 未读条数 */
	private String nums = "0";

	/** 供 CursorUtil 按行创建 */
	private CacheMsgItem() {
	}

	/**
	 * Only id is filled here; nums starts at "0" and the other fields stay null until their
	 * setters run.
	 */
	public CacheMsgItem(String id) {
		this.id = id;
	}

	@Override
	public int getItemLayoutId() {
		// The layout is fixed, so setLayoutId has no effect on this item.
		return R.layout.item_cache_msg;
	}

	/** 同类已有时覆盖内容并把未读数加一 */
	@Override
	public int insert() {
		// A -1 return from the manager maps to 0 rows, and anything else maps to 1.
		return JobHuntingApp.getInstance().getDataDBManage().insertCacheMsg(this) != -1 ? 1 : 0;
	}

	@Override
	public void update() {
		// Uses getDataDBManage, the same per-user store as insert, not the cache store that
		// AdvertisementItem writes to.
		JobHuntingApp.getInstance().getDataDBManage().update(this);
	}

	@Override
	public void delete() {
		JobHuntingApp.getInstance().getDataDBManage().delete(this);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSortTop(String sortTop) {
		this.sortTop = sortTop;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}
}
