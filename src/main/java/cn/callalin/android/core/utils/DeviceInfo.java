package cn.callalin.android.core.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.callalin.android.core.config.TaskExecutor;

/**
 * Facts about the device and the app build that go into the common request params. The build's
 * product, product category, vendor (channel) and renyuan come from the manifest meta-data of
 * those names; unset ones read as "".
 */
public class DeviceInfo {

    public static String getProduct() {
        return StringUtils.nullToEmpty(MetaDataUtils.getString("product"));
    }

    public static String getProductCategory() {
        return StringUtils.nullToEmpty(MetaDataUtils.getString("productCategory"));
    }

    public static String getVendor() {
        return StringUtils.nullToEmpty(MetaDataUtils.getString("vendor"));
    }

    public static String getRenyuan() {
        return StringUtils.nullToEmpty(MetaDataUtils.getString("renyuan"));
    }

    public static String getAppName() {
        return AppUtils.getAppName();
    }

    /**
     * The app's version name.
     */
    public static String getVersion() {
        return AppUtils.getVersionName();
    }

    /**
     * The system build shown to the user (Build.DISPLAY).
     */
    public static String getSystem() {
        return StringUtils.nullToEmpty(Build.DISPLAY);
    }

    /**
     * The device model.
     */
    public static String getDevice() {
        return StringUtils.nullToEmpty(Build.MODEL);
    }

    /**
     * The SIM operator's MCC+MNC code; "" without a SIM.
     */
    public static String getOperator() {
        TelephonyManager tm = (TelephonyManager) TaskExecutor.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : StringUtils.nullToEmpty(tm.getSimOperator());
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}
