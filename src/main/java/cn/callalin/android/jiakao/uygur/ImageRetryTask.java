/*
 * Runnable posted after the second failed image load: it forces garbage collection, then asks the
 * question view to load the image again.
 */
package cn.callalin.android.jiakao.uygur;

import cn.callalin.android.jiakao.uygur.util.AppHelper;

class ImageRetryTask implements Runnable {
    final QuestionImageListener listener;

    ImageRetryTask(QuestionImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AppHelper.forceGc();
        listener.questionView.showImage();
    }
}
