/*
 * Holds one past success entry with its date, avatar, user id and nickname, all as strings.
 */
package com.pelvelin.catchdoll.ui.playgame.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

/***
 * 历史成功记录
 */
public class MyPlayGameSuccessListBean extends BaseNet {
	@SerializedName("sucTime")
	public String sucTime;//日期
	@SerializedName("headImg")
	public String headImg;//头像
	@SerializedName("user_id")
	public String user_id;//用户id
	@SerializedName("nick_name")
	public String nick_name;//昵称
	@Override
	public void set( Object obj ) {
		
	}

	/**
	 * Every field is a String, so each one goes through the inherited helper.
	 */
	@Override
	public void dealNull() {
		sucTime = dealNull(sucTime);
		headImg = dealNull(headImg);
		user_id = dealNull(user_id);
		nick_name = dealNull(nick_name);
	}
}
