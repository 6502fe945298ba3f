/*
 * Gson model of one home-page banner entry, holding id, image, type, url, sort order and ctime, as
 * listed in MainDataBean.banner.
 */
package com.pelvelin.catchdoll.ui.main.entry;

import com.google.gson.annotations.SerializedName;
import com.pelvelin.catchdoll.base.BaseNet;

public class IndexAdListBean extends BaseNet {
    @SerializedName("banner_id")
    public int banner_id;
    @SerializedName("image")
    public String image;
    @SerializedName("type")
    public int type;
    @SerializedName("ctime")
    public String ctime;
    @SerializedName("url")
    public String url;
    @SerializedName("sort")
    public int sort;

    @Override
    public void set(Object t) {

    }

    /**
     * Only the three string fields pass through dealNull; the int fields stay at 0 when their keys
     * are absent from the JSON.
     */
    @Override
    public void dealNull() {
        image = dealNull(image);
        ctime = dealNull(ctime);
        url = dealNull(url);
    }
}
