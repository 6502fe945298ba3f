package com.pelvelin.catchdoll.weight.wheelview.adapter;

/**
 * The texts that a WheelView shows.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    String getItemText(int index);
}
