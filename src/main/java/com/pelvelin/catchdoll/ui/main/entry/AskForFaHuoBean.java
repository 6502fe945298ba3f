/*
 * Bean holding a selection flag plus nick and num strings; dealNull runs both strings through the
 * inherited dealNull helper and leaves isSelect untouched.
 */
package com.pelvelin.catchdoll.ui.main.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

public class AskForFaHuoBean extends BaseNet {
    @SerializedName("")
    public boolean isSelect;
    @SerializedName("")
    public String nick;
    @SerializedName("")
    public String num;

    @Override
    public void set(Object t) {

    }

    @Override
    public void dealNull() {
        num = dealNull(num);
        nick = dealNull(nick);
    }
}
