package com.pelvelin.catchdoll.weight.wheelview.adapter;

import android.content.Context;

import com.pelvelin.catchdoll.ui.main.entry.citybean.ZoneModel;

import java.util.List;

/**
 * 选择区: the names of the list.
 */
public class ListWheelZoneAdapter implements WheelViewAdapter {

    private List<ZoneModel> mList;

    public ListWheelZoneAdapter(Context context, List<ZoneModel> list) {
        this.mList = list;
    }

    @Override
    public int getItemsCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItemText(int index) {
        return mList.get(index).getName();
    }
}
