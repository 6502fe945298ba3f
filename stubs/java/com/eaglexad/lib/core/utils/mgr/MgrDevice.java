package com.eaglexad.lib.core.utils.mgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the eaglexad library's MgrDevice: the installed app's version.
 */
public class MgrDevice {

    private final Context context;

    private MgrDevice(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MgrDevice getInstance(Context context) {
        return new MgrDevice(context);
    }

    /** The versionCode of the installed package, 0 when it cannot be read. */
    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** The versionName of the installed package, "" when it cannot be read. */
    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
