/*
 * Gson-mapped address record holding address, location and order_sn strings. It is Serializable so
 * it can travel inside MyDollsGridItemBean, which is also Serializable.
 */
package com.pelvelin.catchdoll.ui.main.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

import java.io.Serializable;

public class DollDetailAddressBean extends BaseNet implements Serializable {
    @SerializedName("address")
    public String address;
    @SerializedName("location")
    public String location;
    @SerializedName("order_sn")
    public String order_sn;

    @Override
    public void set(Object t) {

    }

    /**
     * Runs all three strings through the inherited helper; MyDollsGridItemBean calls this on a
     * freshly built instance when its address is missing.
     */
    @Override
    public void dealNull() {
        location = dealNull(location);
        address = dealNull(address);
        order_sn = dealNull(order_sn);
    }
}
