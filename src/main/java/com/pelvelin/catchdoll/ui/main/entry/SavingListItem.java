/*
 * Serializable Gson record of one saving entry with exchange_money, game_id, room_name and an
 * isSelect flag, which is also read from JSON; dealNull normalises only room_name.
 */
package com.pelvelin.catchdoll.ui.main.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

import java.io.Serializable;

public class SavingListItem extends BaseNet implements Serializable {
    @SerializedName("exchange_money")
    public int exchange_money;
    @SerializedName("game_id")
    public int game_id;
    @SerializedName("isSelect")
    public boolean isSelect;
    @SerializedName("room_name")
    public String room_name;

    @Override
    public void set(Object t) {

    }

    @Override
    public void dealNull() {
        room_name = dealNull(room_name);
    }
}
