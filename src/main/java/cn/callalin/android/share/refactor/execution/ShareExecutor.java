/*
 * Contract for loading server share data into Params and sending a share to a platform.
 */
package cn.callalin.android.share.refactor.execution;

import cn.callalin.android.share.refactor.ShareManager;

public interface ShareExecutor {

    void fetchShareData(ShareManager.Params params, ShareListener listener);

    void share(ShareManager.Params params, ShareListener listener);

}
