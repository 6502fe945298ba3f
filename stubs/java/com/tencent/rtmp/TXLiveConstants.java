package com.tencent.rtmp;

/**
 * Stand-in for the Tencent live player's event codes.
 */
public class TXLiveConstants {

    /**
     * The real SDK numbers these differently; compare by name, not value.
     */
    public static final int PLAY_EVT_PLAY_LOADING = 1;
    public static final int PLAY_EVT_PLAY_BEGIN = 2;
}
