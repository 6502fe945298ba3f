package com.pelvelin.catchdoll.weight.wheelview.adapter;

import android.content.Context;

import com.pelvelin.catchdoll.ui.main.entry.citybean.CityModel;

import java.util.List;

/**
 * 选择市: the names of the list.
 */
public class ListWheelCityAdapter implements WheelViewAdapter {

    private List<CityModel> mList;

    public ListWheelCityAdapter(Context context, List<CityModel> list) {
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
