/*
 * Receives the boolean outcome of a verification through VerifyResultHandler.
 */
package cn.callalin.android.core.api.verify;

public interface VerifyResultListener {
    void onResult(boolean success);
}
