/*
 * Gson-mapped version record holding the Android version number and_version, its download link
 * and_link, and the integer flags is_open and is_update. Its set and dealNull overrides are empty.
 */
package com.pelvelin.catchdoll.pub.updata;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

public class VerSionInfo extends BaseNet {
    /**
     * 安卓相应的版本号
     */
    @SerializedName("and_version")
    public int and_version;

    /**
     * 安卓相应版本号的下载链接
     */
    @SerializedName("and_link")
    public String and_link;

    @SerializedName("is_open")
    public int is_open;

    @SerializedName("is_update")
    public int is_update;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
