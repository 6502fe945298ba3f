/*
 * Holds one message entry mapped from JSON keys, including the capitalized New_id and User_id.
 */
package com.pelvelin.catchdoll.ui.more.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

/**
 * 我的消息
 */
public class MyMessageDetailItemBean extends BaseNet{
	@SerializedName("New_id")
	public int New_id;//消息id
	@SerializedName("ctime")
	public String ctime;//时间
	@SerializedName("itemNum")
	public String itemNum;//系统消息
	@SerializedName("content")
	public String content;//内容
	@SerializedName("User_id")
	public int User_id;//用户id

	@Override
	public void set( Object obj ) {
	}

	/**
	 * Only the three String fields go through the inherited helper; the two int ids cannot be null
	 * and keep the value they were read with.
	 */
	@Override
	public void dealNull() {
		itemNum = dealNull(itemNum);
		ctime = dealNull(ctime);
		content = dealNull(content);
	}
}
