/*
 * Shows a short toast using the application context, so no activity is needed.
 */
package com.pelvelin.catchdoll.util;

import android.widget.Toast;

import com.pelvelin.catchdoll.core.KLApplication;

public class ToastUtils {

    public static void showToast(String text) {
        Toast.makeText(KLApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
