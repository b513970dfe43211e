/*
 * Shows a toast when video playback fails.
 */
package cn.callalin.android.jiakao.uygur;

import android.media.MediaPlayer;

import cn.callalin.android.core.utils.ToastUtils;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final QuestionView host;

    VideoErrorListener(QuestionView questionView) {
        this.host = questionView;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        ToastUtils.showToast("加载视频失败！");
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call its
        // completion listener.
        return false;
    }
}
