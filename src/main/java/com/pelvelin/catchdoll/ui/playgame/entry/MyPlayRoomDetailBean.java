/*
 * Holds a room's detail as parsed from JSON: display strings, counts, and three nested lists of
 * avatar, success-player and winner entries. The winner entries are the same WinnerListBean type
 * that the winner adapter renders.
 */
package com.pelvelin.catchdoll.ui.playgame.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

import java.util.ArrayList;
import java.util.List;

/***
 * 房间详情
 */
public class MyPlayRoomDetailBean extends BaseNet {
	@SerializedName("image")
	public String image;//房间预览图，格式要求http://
	@SerializedName("nick_name")
	public String nick_name;//房间名字
	@SerializedName("personNum")
	public int personNum;//房间游戏人数
	@SerializedName("bigImage")
	public String bigImage;//背景大图，格式http://
	@SerializedName("userAccount")
	public int userAccount;//续费金币数量
	@SerializedName("headList")
	public List<InPlayRoomHeadListBean> headList;
	@SerializedName("finishTime")
	public String finishTime;//完成时间
	@SerializedName("successList")
	public List<SuccessPlayerBean> successList;
	@SerializedName("videoOne")
	public String videoOne;//视频1
	@SerializedName("videoTwo")
	public String videoTwo;//视频2
	@SerializedName("winnerList")
	public List<WinnerListBean> winnerList;
	
	@Override
	public void set( Object obj ) {
		
	}

	/**
	 * Strings go through the inherited helper, and any list missing from the JSON becomes an empty
	 * ArrayList, so callers can iterate without null checks; the nested entries are not cleaned
	 * here.
	 */
	@Override
	public void dealNull() {
		image = dealNull(image);
		nick_name = dealNull(nick_name);
		bigImage = dealNull(bigImage);
		finishTime = dealNull(finishTime);
		videoOne = dealNull(videoOne);
		videoTwo = dealNull(videoTwo);
		if(headList==null){
			headList = new ArrayList<>();
		}
		if(successList==null){
			successList = new ArrayList<>();
		}
		if(winnerList==null){
			winnerList = new ArrayList<>();
		}
	}
}
