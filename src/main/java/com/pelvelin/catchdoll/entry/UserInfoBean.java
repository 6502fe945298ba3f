package com.pelvelin.catchdoll.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

/**
 * The logged-in user, as the login reply gives it; KLApplication keeps it on the device as JSON.
 */
public class UserInfoBean extends BaseNet {
    /**
     * Null or empty means nobody is logged in (see KLApplication.isLogin).
     */
    @SerializedName("uid")
    public String uid;
    @SerializedName("userName")
    public String userName;
    @SerializedName("userImg")
    public String userImg;
    @SerializedName("hxUser")
    public String hxUser;
    @SerializedName("hxPass")
    public String hxPass;
    @SerializedName("money")
    public String money;
    /**
     * 1 for a first login (the invite dialog shows), 2 once the dialog has been answered.
     */
    @SerializedName("isFirst")
    public int isFirst;
    @SerializedName("invite_code")
    public String invite_code;
    @SerializedName("token")
    public String token;
    /**
     * Background music: 1 on, 2 off. Not sent by the server; kept on the device only.
     */
    @SerializedName("mIsBackMusic")
    public int mIsBackMusic = 1;

    @Override
    public void set(Object obj) {

    }

    @Override
    public void dealNull() {
        // Only the String fields go through dealNull, so a new String field belongs in this list
        // too.
        uid = dealNull(uid);
        userName = dealNull(userName);
        userImg = dealNull(userImg);
        hxUser = dealNull(hxUser);
        hxPass = dealNull(hxPass);
        money = dealNull(money);
        invite_code = dealNull(invite_code);
        token = dealNull(token);
    }
}
