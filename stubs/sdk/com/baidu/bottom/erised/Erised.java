/*
 * Stand-in for the outside Baidu stats SDK part com.baidu.bottom.erised (no registry serves it):
 * init only records the device id it was given, for tests to read with getDeviceId().
 */
package com.baidu.bottom.erised;

import android.content.Context;

public class Erised {

    private static volatile String deviceId;

    public static void init(Context context, String deviceId) {
        Erised.deviceId = deviceId;
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
