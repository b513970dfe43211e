/*
 * Deprecated callback receiving a ShareData2 result, or a failure message and code.
 */
package cn.callalin.android.share.data;

import cn.callalin.android.share.ShareData2;

@Deprecated
public interface ShareDataCallback {

    public void onResult(ShareData2 result);

    public void onFailure(String message, int errorCode);
}
