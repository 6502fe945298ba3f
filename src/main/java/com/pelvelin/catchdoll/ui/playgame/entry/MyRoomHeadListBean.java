/*
 * Holds a player count and the avatar list for a room being played.
 */
package com.pelvelin.catchdoll.ui.playgame.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

import java.util.ArrayList;
import java.util.List;

/***
 * 正在玩的房间列表
 */
public class MyRoomHeadListBean extends BaseNet {
	@SerializedName("personNum")
	public int personNum;//总人数
	@SerializedName("headList")
	public List<InPlayRoomHeadListBean> headList;
	@Override
	public void set( Object obj ) {
		
	}

	/**
	 * A missing headList becomes an empty list; personNum stays 0 when absent.
	 */
	@Override
	public void dealNull() {
		if(headList==null){
			headList = new ArrayList<>();
		}
	}
}
