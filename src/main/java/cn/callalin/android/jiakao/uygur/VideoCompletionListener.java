/*
 * Loops a question video: when playback completes, it posts a VideoRestartTask that starts the
 * same QuestionView's video again after 1.5 seconds.
 */
package cn.callalin.android.jiakao.uygur;

import android.media.MediaPlayer;

import cn.callalin.android.core.config.TaskExecutor;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final QuestionView questionView;

    VideoCompletionListener(QuestionView questionView) {
        this.questionView = questionView;
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        TaskExecutor.postDelayed(new VideoRestartTask(this), 1500L);
    }
}
