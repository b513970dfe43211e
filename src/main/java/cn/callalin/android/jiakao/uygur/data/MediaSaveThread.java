/*
 * Background thread that writes a question's media bytes to the temp file named by its label. It
 * records the absolute path only if the write returned a file, then drops the bytes whether or not
 * the write worked. Last, it reports the question id to the listener if one was given.
 */
package cn.callalin.android.jiakao.uygur.data;

import cn.callalin.android.jiakao.uygur.util.FileUtils;

import java.io.File;

final class MediaSaveThread extends Thread {
    final OnMediaSavedListener listener;
    final Question question;

    MediaSaveThread(Question question, OnMediaSavedListener listener) {
        this.question = question;
        this.listener = listener;
    }

    public void run() {
        File file = FileUtils.getExternalTempFile(this.question.label);
        File savedFile = FileUtils.writeFile(this.question.mediaContent, file, true);
        if (savedFile != null) {
            this.question.mediaPath = savedFile.getAbsolutePath();
        }
        this.question.mediaContent = null;
        if (this.listener != null) {
            this.listener.onMediaSaved(this.question.questionId);
        }
    }
}
