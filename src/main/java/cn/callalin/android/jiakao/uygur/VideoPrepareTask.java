/*
 * Starts a question's video, first saving its media asynchronously when no local path is known
 * yet.
 */
package cn.callalin.android.jiakao.uygur;

import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.jiakao.uygur.data.Question;

class VideoPrepareTask implements Runnable {
    final QuestionView host;

    VideoPrepareTask(QuestionView questionView) {
        this.host = questionView;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (StringUtils.isEmpty(this.host.question.getMediaPath())) {
            // PrepareCallback later posts a ReloadVideoTask, which sets the path and starts
            // playback once the media is saved.
            Question.saveMediaAsync(this.host.question, new PrepareCallback(this));
            return;
        }
        this.host.videoView.setVideoPath(this.host.question.getMediaPath());
        this.host.startVideo();
    }
}
