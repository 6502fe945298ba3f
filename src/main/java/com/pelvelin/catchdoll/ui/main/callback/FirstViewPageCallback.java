/*
 * Interface through which the home page's two view pagers report clicks so the implementer can
 * navigate.
 */
package com.pelvelin.catchdoll.ui.main.callback;

/**
 * 首页两个viewpager点击后跳转
 */
public interface FirstViewPageCallback {
    void GridViewTurnFenleiActivity(int position, int type, int index);

    void ViewPagerTurnToActivity(int position, int type, String url);
}
