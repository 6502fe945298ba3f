/*
 * Serializable Gson model of one room in the home-page grid, carrying cost_money, image,
 * mac_status, room_id, room_name, status and user_id. dealNull passes only room_name, image and
 * user_id through the inherited helper. The int fields keep their parsed values, or 0 when their
 * keys are missing.
 */
package com.pelvelin.catchdoll.ui.main.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

import java.io.Serializable;

public class MainGridItemBean extends BaseNet implements Serializable{
    @SerializedName("cost_money")
    public int cost_money;
    @SerializedName("image")
    public String image;
    @SerializedName("mac_status")
    public int mac_status;
    @SerializedName("room_id")
    public int room_id;
    @SerializedName("room_name")
    public String room_name;
    @SerializedName("status")
    public int status;
    @SerializedName("user_id")
    public String user_id;    @Override
    public void set(Object t) {

    }

    @Override
    public void dealNull() {
        room_name = dealNull(room_name);
        image = dealNull(image);
        user_id = dealNull(user_id);
    }
}
