/*
 * Holds one successful player's id, avatar, nickname and catch time, all strings mapped from JSON
 * keys.
 */
package com.pelvelin.catchdoll.ui.playgame.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

/***
 * 成功玩家记录
 */
public class SuccessPlayerBean extends BaseNet {
	@SerializedName("user_id")
	public String user_id;//用户id
	@SerializedName("headImg")
	public String headImg;// 用户头像地址
	@SerializedName("nick_name")
	public String nick_name;//用户昵称
	@SerializedName("catchTime")
	public String catchTime;//抓中时间
	@Override
	public void set( Object obj ) {
		
	}

	/**
	 * Each of the four String fields is reassigned from the inherited helper.
	 */
	@Override
	public void dealNull() {
		user_id = dealNull(user_id);
		headImg = dealNull(headImg);
		nick_name = dealNull(nick_name);
		catchTime = dealNull(catchTime);
	}
}
