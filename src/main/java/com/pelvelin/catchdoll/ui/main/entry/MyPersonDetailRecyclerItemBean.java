/*
 * Serializable Gson record of one entry in MyPersonDetaiBean.babyList; dealNull runs ctime,
 * room_name and babyImg through the inherited helper.
 */
package com.pelvelin.catchdoll.ui.main.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

import java.io.Serializable;

public class MyPersonDetailRecyclerItemBean extends BaseNet implements Serializable {
    /**
     * The JSON key is babyImage while the field is babyImg, so renaming the field keeps parsing
     * intact but changing the annotation value does not.
     */
    @SerializedName("babyImage")
    public String babyImg;
    @SerializedName("baby_status")
    public int baby_status;
    @SerializedName("ctime")
    public String ctime;
    @SerializedName("gameId")
    public int gameId;
    @SerializedName("room_id")
    public int room_id;
    @SerializedName("room_name")
    public String room_name;

    @Override
    public void set(Object t) {

    }

    @Override
    public void dealNull() {
        ctime = dealNull(ctime);
        room_name = dealNull(room_name);
        babyImg = dealNull(babyImg);
    }
}
