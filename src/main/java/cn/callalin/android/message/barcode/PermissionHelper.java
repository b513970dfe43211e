/*
 * Reports whether the app currently holds a runtime permission, by comparing the support library's
 * check result with PERMISSION_GRANTED.
 */
package cn.callalin.android.message.barcode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks.
 */
final class PermissionHelper {

    static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
