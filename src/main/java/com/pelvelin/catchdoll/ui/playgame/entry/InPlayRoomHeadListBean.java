/*
 * Holds the avatar string of one player in a room, read from the headImg key.
 */
package com.pelvelin.catchdoll.ui.playgame.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

/***
 * 房间内玩家头像
 */
public class InPlayRoomHeadListBean extends BaseNet {
	@SerializedName("headImg")
	public String headImg;//头像
	@Override
	public void set( Object obj ) {
		
	}

	@Override
	public void dealNull() {
		headImg = dealNull(headImg);
	}
}
