package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the Tencent live player: there is no stream here, so startPlay with a url reports
 * PLAY_EVT_PLAY_LOADING and then PLAY_EVT_PLAY_BEGIN to the listener, each in its own later turn
 * of the main looper (the listener is read when each event is delivered, so one set after
 * startPlay still hears them). With no url it reports nothing. stopPlay drops the events not yet
 * delivered. The other setters only keep their values.
 */
public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ITXLivePlayListener mListener;
    private TXCloudVideoView mPlayerView;
    private TXLivePlayConfig mConfig;
    private boolean mHardwareDecode;
    private int mRenderRotation;
    private boolean mMute;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void enableHardwareDecode(boolean enable) {
        mHardwareDecode = enable;
    }

    /**
     * Returns nothing here; the real startPlay returns an int result code.
     */
    public void startPlay(String url, int type) {
        mHandler.removeCallbacksAndMessages(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        report(TXLiveConstants.PLAY_EVT_PLAY_LOADING);
        report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
    }

    /**
     * The real stopPlay also returns an int.
     */
    public void stopPlay(boolean clearLastFrame) {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    private void report(final int event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayEvent(event, new Bundle());
                }
            }
        });
    }
}
