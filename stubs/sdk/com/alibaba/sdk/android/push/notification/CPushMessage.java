/*
 * Stand-in for the outside Ali push SDK (no registry serves it): a message (not a notification)
 * handed to MessageReceiver.onMessage.
 */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {

    private final String title;

    public CPushMessage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
