/*
 * Holds one ranking entry; the winner adapter shows its avatar, nickname and catchCount.
 */
package com.pelvelin.catchdoll.ui.playgame.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

/***
 * 我的成功列表
 */
public class WinnerListBean extends BaseNet {
	@SerializedName("headImg")
	public String headImg;// 用户头像地址
	@SerializedName("nick_name")
	public String nick_name;//用户昵称
	@SerializedName("catchCount")
	public int catchCount;//成功次数
	@SerializedName("user_id")
	public String user_id;//用户id
	@Override
	public void set( Object obj ) {
		
	}

	/**
	 * The three strings are cleaned, while catchCount is an int that the adapter turns into text.
	 */
	@Override
	public void dealNull() {
		user_id = dealNull(user_id);
		headImg = dealNull(headImg);
		nick_name = dealNull(nick_name);
	}
}
