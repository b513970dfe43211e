/*
 * Receives the saved-media notice for a question and posts a ReloadVideoTask through TaskExecutor,
 * which replays the video if that question is still shown.
 */
package cn.callalin.android.jiakao.uygur;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.jiakao.uygur.data.OnMediaSavedListener;

class PrepareCallback implements OnMediaSavedListener {
    final VideoPrepareTask task;

    PrepareCallback(VideoPrepareTask videoPrepareTask) {
        this.task = videoPrepareTask;
    }

    @Override
    // cn.callalin.android.jiakao.uygur.data.OnMediaSavedListener
    public void onMediaSaved(int questionId) {
        TaskExecutor.post(new ReloadVideoTask(this, questionId));
    }
}
