/*
 * Holds one balance-flow record mapped from JSON, where money and room_id arrive as strings while
 * pay_money and type are ints.
 */
package com.pelvelin.catchdoll.ui.more.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

/**
 * 我的娃娃币
 */
public class WawabiDetailItemBean extends BaseNet{
	@SerializedName("user_id")
	public int user_id;//用户id
	@SerializedName("money_id")
	public int money_id;//流水id
	@SerializedName("money")
	public String money;//用户现存加减后金额
	@SerializedName("type")
	public int type;//流水类型
	@SerializedName("ctime")
	public String ctime;//日期时间
	@SerializedName("pay_money")
	public int pay_money;//变化金额
	@SerializedName("room_id")
	public String room_id;//房间号


	@Override
	public void set( Object obj ) {
	}

	/**
	 * Passes money, ctime and room_id through the inherited helper; the int fields keep Gson's
	 * value, or 0 when their key is absent.
	 */
	@Override
	public void dealNull() {
		money = dealNull(money);
		ctime = dealNull(ctime);
		room_id = dealNull(room_id);
	}
}
