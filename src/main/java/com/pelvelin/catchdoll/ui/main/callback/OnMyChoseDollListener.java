package com.pelvelin.catchdoll.ui.main.callback;

public interface OnMyChoseDollListener {
    /**
     * Receives the current count of chosen dolls.
     */
    void onChosedNumListener(int choosedNumber);
}
