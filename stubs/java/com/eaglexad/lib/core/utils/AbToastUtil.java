package com.eaglexad.lib.core.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the eaglexad library's AbToastUtil: only the members this app calls.
 */
public class AbToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
