/*
 * Runnable that restarts playback on the QuestionView reached through its completion listener.
 */
package cn.callalin.android.jiakao.uygur;

class VideoRestartTask implements Runnable {
    final VideoCompletionListener listener;

    VideoRestartTask(VideoCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.questionView.startVideo();
    }
}
