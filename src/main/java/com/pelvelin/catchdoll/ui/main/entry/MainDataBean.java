/*
 * Top-level home-page payload that Gson fills with a banner list of IndexAdListBean and a roomList
 * of MainGridItemBean; dealNull ensures both lists are non-null afterwards.
 */
package com.pelvelin.catchdoll.ui.main.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

import java.util.ArrayList;
import java.util.List;

public class MainDataBean extends BaseNet {
    @SerializedName("banner")
    public List<IndexAdListBean> banner;
    @SerializedName("roomList")
    public List<MainGridItemBean> roomList;
    @Override
    public void set(Object t) {

    }

    @Override
    public void dealNull() {
        // A null or empty list is swapped for a new empty ArrayList, so banner == null ends as
        // size 0; the elements' own dealNull is not called here.
        if (banner == null || banner.size() == 0) {
            banner = new ArrayList<>();
        }
        if (roomList == null || roomList.size() == 0) {
            roomList = new ArrayList<>();
        }
    }
}
