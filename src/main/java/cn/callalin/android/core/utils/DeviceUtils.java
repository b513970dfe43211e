package cn.callalin.android.core.utils;

import cn.callalin.android.core.deviceid.DeviceIdUtils;

/**
 * The device id, see {@link DeviceIdUtils#getDeviceId()}.
 */
public class DeviceUtils {

    public static String getDeviceId() {
        return DeviceIdUtils.getDeviceId();
    }

    /**
     * Key for data kept on this device only: its device id.
     */
    public static String getDeviceKey() {
        return DeviceIdUtils.getDeviceId();
    }
}
