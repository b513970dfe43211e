/*
 * Share callbacks covering both phases: preparation results from the fetch, and the start event
 * and missing-app error from share, plus ShareSDK's outcome callbacks inherited from
 * PlatformActionListener.
 */
package cn.callalin.android.share.refactor.execution;

import cn.callalin.android.share.refactor.ShareManager;
import cn.sharesdk.framework.PlatformActionListener;

public interface ShareListener extends PlatformActionListener {

    void onPrepared(ShareManager.Params params);

    void onPrepareError(ShareManager.Params params, Throwable throwable);

    void onShareStart(ShareManager.Params params);

    void onShareError(ShareManager.Params params, Throwable throwable);

}
