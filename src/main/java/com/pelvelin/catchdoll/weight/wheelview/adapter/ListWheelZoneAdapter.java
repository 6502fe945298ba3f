/*
 * Feeds a WheelView one row per ZoneModel, showing each district's name, from the list that
 * WheelViewAdapter holds.
 */
package com.pelvelin.catchdoll.weight.wheelview.adapter;

import android.content.Context;

import com.pelvelin.catchdoll.ui.main.entry.citybean.ZoneModel;

import java.util.List;

/**
 * 选择区: the names of the list.
 */
public class ListWheelZoneAdapter extends WheelViewAdapter<ZoneModel> {

    public ListWheelZoneAdapter(Context context, List<ZoneModel> list) {
        super(list);
    }

    @Override
    public String getItemText(int index) {
        // The index must lie in 0 to getItemsCount() - 1; a null list or an out-of-range index
        // throws here.
        return mList.get(index).getName();
    }
}
