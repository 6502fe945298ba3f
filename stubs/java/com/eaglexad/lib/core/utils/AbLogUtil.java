package com.eaglexad.lib.core.utils;

import android.util.Log;

/**
 * Stand-in for the eaglexad library's AbLogUtil: only the members this app calls.
 */
public class AbLogUtil {

    private static final String TAG = "AbLogUtil";

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        // Log refuses a null message.
        Log.e(tag, String.valueOf(message));
    }
}
