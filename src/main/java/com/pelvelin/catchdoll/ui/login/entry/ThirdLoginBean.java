/*
 * Holds a third-party profile for Gson, with each JSON key set by @SerializedName, so unionid is
 * written as "uid". dealNull passes every field through the inherited single-argument dealNull,
 * and set does nothing.
 */
package com.pelvelin.catchdoll.ui.login.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

public class ThirdLoginBean extends BaseNet {

    @SerializedName("uid")//第三方id
    public String unionid;
    @SerializedName("name")//第三方昵称
    public String name;
    @SerializedName("gender")//第三方可显示性别
    public String gender;
    @SerializedName("iconurl")//第三方图片
    public String iconurl;
    @SerializedName("cid")
    public String cid;

    @Override
    public void dealNull() {
        unionid = dealNull(unionid);
        name = dealNull(name);
        gender = dealNull(gender);
        iconurl = dealNull(iconurl);
        cid = dealNull(cid);
    }

    @Override
    public void set(Object o) {

    }
}
