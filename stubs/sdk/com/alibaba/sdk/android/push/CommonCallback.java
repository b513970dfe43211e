/*
 * Stand-in for the outside Ali push SDK (no registry serves it): the answer to one
 * CloudPushService call.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
