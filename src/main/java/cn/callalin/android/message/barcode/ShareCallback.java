/*
 * Receives the share SDK's result for a share started from MyBarcodeActivity and shows a success
 * or failure toast. A cancelled share shows nothing.
 */
package cn.callalin.android.message.barcode;

import cn.callalin.android.core.utils.ToastUtils;
import cn.callalin.android.framework.core.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Reports the outcome of sharing the user's card.
 */
class ShareCallback implements PlatformActionListener {
    /**
     * In this class, used only to look up the toast strings.
     */
    final MyBarcodeActivity activity;

    ShareCallback(MyBarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        ToastUtils.showToast(activity.getString(R.string.message__share_success));
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        ToastUtils.showToast(activity.getString(R.string.message__share_failed));
    }

    /**
     * Left empty on purpose: a cancel gives no toast.
     */
    @Override
    public void onCancel(Platform platform, int action) {
    }
}
