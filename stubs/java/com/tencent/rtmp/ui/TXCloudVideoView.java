package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent live player's video view: a plain panel that shows no video.
 */
public class TXCloudVideoView extends FrameLayout {

    private boolean mLogDisabled;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableLog(boolean disable) {
        mLogDisabled = disable;
    }

    /**
     * Empty here; the real view frees its renderer.
     */
    public void onDestroy() {
    }
}
