/*
 * Gson payload of a user profile with nick_name, headImg, user_id, catchCount and a babyList of
 * MyPersonDetailRecyclerItemBean. dealNull normalises the two strings and replaces a null babyList
 * with an empty ArrayList, but it does not clean the list's elements.
 */
package com.pelvelin.catchdoll.ui.main.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

import java.util.ArrayList;
import java.util.List;

public class MyPersonDetaiBean extends BaseNet {
    @SerializedName("babyList")
    public List<MyPersonDetailRecyclerItemBean> babyList;
    @SerializedName("catchCount")
    public int catchCount;
    @SerializedName("headImg")
    public String headImg;
    @SerializedName("nick_name")
    public String nick_name;
    @SerializedName("user_id")
    public int user_id;

    @Override
    public void set(Object t) {

    }

    @Override
    public void dealNull() {
        nick_name = dealNull(nick_name);
        headImg = dealNull(headImg);
        if (babyList == null)
            babyList = new ArrayList<>();
    }
}
