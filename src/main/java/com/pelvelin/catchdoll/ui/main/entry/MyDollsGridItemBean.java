/*
 * Serializable Gson record of one doll in the user's collection. It nests a DollDetailAddressBean
 * address and a list of SavingListItem entries alongside status, money and count fields. dealNull
 * normalises ctime, shipMoney, room_name and picUrl, then ensures address is never null by
 * building an empty address and normalising it in turn.
 */
package com.pelvelin.catchdoll.ui.main.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

import java.io.Serializable;
import java.util.List;

public class MyDollsGridItemBean extends BaseNet implements Serializable {
    @SerializedName("address")
    public DollDetailAddressBean address;
    @SerializedName("baby_status")
    public int baby_status;
    @SerializedName("ctime")
    public String ctime;
    @SerializedName("exchange_money")
    public int exchange_money;
    @SerializedName("game_id")
    public int game_id;
    @SerializedName("isShip")
    public int isShip;
    @SerializedName("picUrl")
    public String picUrl;
    @SerializedName("room_name")
    public String room_name;
    @SerializedName("savingCount")
    public int savingCount;
    @SerializedName("savingList")
    public List<SavingListItem> savingList;
    @SerializedName("shipMoney")
    public String shipMoney;

    @Override
    public void set(Object t) {

    }

    @Override
    public void dealNull() {
        ctime = dealNull(ctime);
        shipMoney = dealNull(shipMoney);
        room_name = dealNull(room_name);
        picUrl = dealNull(picUrl);

        // Only a missing address is built and cleaned here; a parsed address keeps its values, and
        // this method does not call its dealNull.
        if (address == null) {
            address = new DollDetailAddressBean();
            address.dealNull();
        }
    }
}
