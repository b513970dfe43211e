/*
 * Stand-in for the outside Xiaomi push SDK (no registry serves it): the result of one MiPushClient
 * command ("register", "set-alias", "set-account", "subscribe-topic", "unsubscribe-topic",
 * "accept-time", "pause-push"), handed to PushMessageReceiver.onCommandResult. Result code 0 is
 * success.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    private final String command;
    private final ArrayList<String> arguments;
    private final long resultCode;
    private final String reason;

    MiPushCommandMessage(String command, List<String> arguments, long resultCode, String reason) {
        this.command = command;
        this.arguments = new ArrayList<String>(arguments);
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}
