/*
 * Stand-in for the outside Ali push SDK (no registry serves it): init(Context) binds the one
 * CloudPushService to the app; getCloudPushService() hands it out.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static final CloudPushService service = new CloudPushService();

    public static void init(Context context) {
        service.init(context);
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
