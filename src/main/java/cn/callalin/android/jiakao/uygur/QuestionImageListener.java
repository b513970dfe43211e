/*
 * Handles image load results for a QuestionView and retries failed decodes at a smaller scale. On
 * each failure the view's retry counter rises, and the shared decoding sample size is set to twice
 * the counter. The first retry uses size 2 and reloads at once. The second uses size 4 and runs
 * through ImageRetryTask after one second. A further failure only shows a toast, and a successful
 * load puts the counter back to 0 and the sample size back to 1.
 */
package cn.callalin.android.jiakao.uygur;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.ToastUtils;

class QuestionImageListener implements ImageLoadingListener {
    final QuestionView questionView;

    QuestionImageListener(QuestionView questionView) {
        this.questionView = questionView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (questionView.loadRetries < 2) {
            questionView.loadRetries += 1;
            questionView.displayOptions.getDecodingOptions().inSampleSize = questionView.loadRetries * 2;
            if (questionView.loadRetries == 2) {
                TaskExecutor.postDelayed(new ImageRetryTask(this), 1000L);
            } else {
                questionView.showImage();
            }
        } else {
            // The counter is not reset here, so the next showImage call decodes at size 4, and
            // another failure lands here again.
            ToastUtils.showToast("加载图片失败，请释放内存后重试！");
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        questionView.loadRetries = 0;
        questionView.displayOptions.getDecodingOptions().inSampleSize = 1;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
