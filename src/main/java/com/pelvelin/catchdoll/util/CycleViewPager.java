package com.pelvelin.catchdoll.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelvelin.catchdoll.ui.main.callback.OnRemoveMsgCallBack;

/**
 * The banner pager: tells its callback when the user puts a finger on it and when he lifts it,
 * so the auto-turn waits for the user.
 */
public class CycleViewPager extends ViewPager {

    private OnRemoveMsgCallBack mCallBack;

    public CycleViewPager(Context context) {
        super(context);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(OnRemoveMsgCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The same call is made on down and on up or cancel, so twice per gesture; moves do not
        // call it.
        if (mCallBack != null && (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mCallBack.onRemoveMsgListener();
        }
        // The event always goes on to the pager, so swiping works as usual.
        return super.dispatchTouchEvent(ev);
    }
}
