package com.pelvelin.catchdoll.weight.wheelview.adapter;

import android.content.Context;

import com.pelvelin.catchdoll.ui.main.entry.citybean.ProvinceModel;

import java.util.List;

/**
 * 选择省: the names of the list.
 */
public class ListWheelProvinceAdapter implements WheelViewAdapter {

    private List<ProvinceModel> mList;

    public ListWheelProvinceAdapter(Context context, List<ProvinceModel> list) {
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
