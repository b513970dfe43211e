/*
 * Image-loading listener for PopupCaptchaActivity's captcha picture. On completion, failure or
 * cancellation it hides the progress view; it shows the error view on failure or cancellation and
 * hides it on success.
 */
package cn.callalin.android.account.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CaptchaImageListener implements ImageLoadingListener {

        final PopupCaptchaActivity activity;

        CaptchaImageListener(PopupCaptchaActivity activity) {
            this.activity = activity;
        }

        /**
         * Left empty, so the progress and error views keep whatever state the activity gave them
         * before loading began.
         */
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            activity.errorView.setVisibility(View.VISIBLE);
            activity.progressView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            activity.errorView.setVisibility(View.GONE);
            activity.progressView.setVisibility(View.GONE);
        }

        /**
         * Cancellation is handled the same way as a failed load.
         */
        @Override
        public void onLoadingCancelled(String s, View view) {
            activity.errorView.setVisibility(View.VISIBLE);
            activity.progressView.setVisibility(View.GONE);
        }
    }
