package cn.callalin.android.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Telephony facts of the device.
 */
public class TelephonyUtils {

    /**
     * The IMEI, or null when there is no phone or the app may not read it.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            LogUtils.warn("TelephonyUtils", e);
            return null;
        }
    }
}
