/*
 * Holds one game-history record read from JSON by its SerializedName keys. It implements
 * Serializable, so Java serialization can write it out.
 */
package com.pelvelin.catchdoll.ui.more.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

import java.io.Serializable;

/**
 * 游戏记录
 */
public class GameHistoryDetailItemBean extends BaseNet implements Serializable{
	@SerializedName("game_id")
	public int game_id;//游戏id
	@SerializedName("ctime")
	public String ctime;//时间
	@SerializedName("room_name")
	public String room_name;//房间名
	@SerializedName("content")
	public String content;//内容
	@SerializedName("status")
	public int status;
	@SerializedName("resolve")
	public String resolve;//礼品


	@Override
	public void set( Object obj ) {
	}

	/**
	 * Runs each String field through the inherited dealNull helper and reassigns the result; the
	 * int fields game_id and status hold primitives and are skipped.
	 */
	@Override
	public void dealNull() {
		ctime = dealNull(ctime);
		content = dealNull(content);
		room_name = dealNull(room_name);
		resolve = dealNull(resolve);
	}
}
