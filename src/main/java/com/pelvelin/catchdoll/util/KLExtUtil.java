package com.pelvelin.catchdoll.util;

import android.os.SystemClock;

import java.util.regex.Pattern;

public class KLExtUtil {

    /**
     * 两次点击的最短间隔(毫秒)
     */
    private static final long FAST_CLICK_TIME = 500;
    /**
     * A 1 followed by exactly 10 digits matches; a +86 prefix, spaces or dashes do not.
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1\\d{10}$");

    private static KLExtUtil mInstance;

    /**
     * One clock is shared by all buttons, so a tap on one button within 500 ms of a tap on another
     * also counts as a repeat.
     */
    private long mLastClickTime;

    public static synchronized KLExtUtil getInstance() {
        if (mInstance == null) {
            mInstance = new KLExtUtil();
        }
        return mInstance;
    }

    /**
     * True for a tap that comes within FAST_CLICK_TIME after the last one. A clock that has not
     * moved since the last tap (or went back) counts as no repeat, as no finger taps twice in the
     * same millisecond.
     */
    public boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long interval = time - mLastClickTime;
        // The time is recorded even for a repeat, so taps every 300 ms all count as repeats after
        // the first.
        mLastClickTime = time;
        return interval > 0 && interval < FAST_CLICK_TIME;
    }

    /**
     * 大陆手机号: 11位, 以1开头
     */
    public boolean isMobileNumber(String number) {
        return number != null && MOBILE_NUMBER.matcher(number).matches();
    }
}
