package com.pelvelin.catchdoll.ui.main.callback;

public interface OnMyChoseDollListener {
    /**
     * deal is 1 when a doll is chosen, 2 when it is unchosen.
     */
    void onChosedNumListener(int deal);
}
