/*
 * Stand-in for the outside ShareSDK (no registry serves it): the callback a Platform reports a
 * share, a follow or a third-party login to.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
