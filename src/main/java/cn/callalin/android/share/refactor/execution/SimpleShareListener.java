/*
 * Adapter that gives empty bodies to all seven ShareListener callbacks, including the three
 * inherited from PlatformActionListener, so a subclass overrides only the events it needs. It is
 * abstract but declares no abstract methods, so it is used only through subclasses, anonymous ones
 * included.
 */
package cn.callalin.android.share.refactor.execution;

import cn.callalin.android.share.refactor.ShareManager;
import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public abstract class SimpleShareListener implements ShareListener {
    @Override
    public void onPrepared(ShareManager.Params params) {
    }

    @Override
    public void onPrepareError(ShareManager.Params params, Throwable throwable) {
    }

    @Override
    public void onShareStart(ShareManager.Params params) {
    }

    @Override
    public void onShareError(ShareManager.Params params, Throwable throwable) {
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
    }
}
