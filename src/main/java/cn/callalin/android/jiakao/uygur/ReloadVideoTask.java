/*
 * Replays a question's video after its media is saved.
 */
package cn.callalin.android.jiakao.uygur;

class ReloadVideoTask implements Runnable {
    final PrepareCallback callback;
    final int questionId;

    ReloadVideoTask(PrepareCallback prepareCallback, int questionId) {
        this.callback = prepareCallback;
        this.questionId = questionId;
    }

    @Override
    public void run() {
        // Skips the reload if the view now shows a different question, so a late save never plays
        // the wrong video.
        if (this.questionId == this.callback.task.host.question.getQuestionId()) {
            this.callback.task.host.videoView.setVideoPath(this.callback.task.host.question.getMediaPath());
            this.callback.task.host.startVideo();
        }
    }
}
