/*
 * Runnable that stops the host question view's video when run.
 */
package cn.callalin.android.jiakao.uygur;

class VideoActionTask implements Runnable {
    final QuestionView host;

    VideoActionTask(QuestionView questionView) {
        this.host = questionView;
    }

    @Override
    public void run() {
        this.host.stopVideo();
    }
}
