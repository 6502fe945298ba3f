package com.pelvelin.catchdoll.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: check, request, and hand the answer to PermissionCallbacks.
 */
public class EasyPermissionsUtil {

    /**
     * For one answer, onPermissionsGranted comes first, then either onPermissionsDenied or
     * onPermissionsAllGranted, never both.
     */
    public interface PermissionCallbacks {
        /**
         * Some of the requested permissions were granted.
         */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /**
         * Every requested permission was granted.
         */
        void onPermissionsAllGranted();

        /**
         * Some of the requested permissions were denied.
         */
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // With no permissions given, this returns true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... perms) {
        // The answer comes later, to the activity's onRequestPermissionsResult, which should hand
        // it to onRequestPermissionsResult below.
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /**
     * Sorts the system's answer into granted and denied and tells the callbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // The two arrays are matched by index. Empty arrays call no callback at all.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        // AllGranted fires only when nothing was denied and at least one permission was granted. A
        // partial grant gives Granted and then Denied.
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        } else if (!granted.isEmpty()) {
            callbacks.onPermissionsAllGranted();
        }
    }

    /**
     * When a denied permission can no longer be asked for ("never ask again"), shows a dialog
     * with rationale whose positive button opens the app's settings page.
     *
     * @return true when the dialog was shown
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Activity activity, String rationale,
                                                              int positiveButton, int negativeButton,
                                                              List<String> deniedPerms) {
        // Call this only after a denial: shouldShowRequestPermissionRationale is also false for a
        // permission that was never asked for.
        for (String perm : deniedPerms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in the system settings, where the
                                // user can grant the permission by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(negativeButton, null)
                        .show();
                // At most one dialog is shown, for the first such permission.
                return true;
            }
        }
        return false;
    }
}
