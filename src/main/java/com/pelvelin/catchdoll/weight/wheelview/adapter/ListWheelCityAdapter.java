/*
 * Feeds a WheelView one row per CityModel, showing each city's name, from the list that
 * WheelViewAdapter holds.
 */
package com.pelvelin.catchdoll.weight.wheelview.adapter;

import android.content.Context;

import com.pelvelin.catchdoll.ui.main.entry.citybean.CityModel;

import java.util.List;

/**
 * 选择市: the names of the list.
 */
public class ListWheelCityAdapter extends WheelViewAdapter<CityModel> {

    public ListWheelCityAdapter(Context context, List<CityModel> list) {
        super(list);
    }

    @Override
    public String getItemText(int index) {
        // The index must lie in 0 to getItemsCount() - 1; a null list or an out-of-range index
        // throws here.
        return mList.get(index).getName();
    }
}
