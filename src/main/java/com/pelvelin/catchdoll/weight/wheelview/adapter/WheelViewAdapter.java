package com.pelvelin.catchdoll.weight.wheelview.adapter;

import java.util.List;

/**
 * The texts that a WheelView shows, one for each item of a list.
 */
public abstract class WheelViewAdapter<T> {
    protected final List<T> mList;

    protected WheelViewAdapter(List<T> list) {
        this.mList = list;
    }

    public int getItemsCount() {
        // A null list counts as zero items instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    public abstract String getItemText(int index);
}
