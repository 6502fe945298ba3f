/*
 * Takes no arguments, so implementers must read any changed state themselves.
 */
package com.pelvelin.catchdoll.ui.main.callback;

/**
 * 删除消息回调
 */
public interface OnRemoveMsgCallBack {
    void onRemoveMsgListener();
}
