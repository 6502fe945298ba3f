/*
 * Serializable wrapper that Gson fills from a savingList array of SavingListItem; its dealNull
 * does nothing, so savingList stays null when the key is absent.
 */
package com.pelvelin.catchdoll.ui.main.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

import java.io.Serializable;
import java.util.List;

public class SavingListBean extends BaseNet implements Serializable {
    @SerializedName("savingList")
    public List<SavingListItem> savingList;

    @Override
    public void set(Object t) {

    }

    @Override
    public void dealNull() {

    }
}
