/*
 * Runs an exam countdown on its own thread. Each second it works out the active elapsed time,
 * leaving out paused spans, and posts either the remaining time as text or a time-up event to the
 * EventBus on the UI thread. pause and resume hold and release the loop through a shared lock, and
 * stop ends it. finishExam clears running, shows the result dialog and hands the answers to a
 * background save, which may later call broadcastScore. dialogShowing is shared with
 * ExamDialogListener so that only one result dialog opens at a time.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import android.content.Intent;
import android.os.SystemClock;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.controller.ExamPredictController;
import cn.callalin.android.jiakao.uygur.data.ExamSettings;
import cn.callalin.android.jiakao.uygur.data.PkerInfo;
import cn.callalin.android.jiakao.uygur.dialog.RabbitDialog;
import cn.callalin.android.jiakao.uygur.models.BaseModel2;
import cn.callalin.android.jiakao.uygur.models.TextBean;
import cn.callalin.android.jiakao.uygur.models.TimeUpModel;
import cn.callalin.android.jiakao.uygur.util.ListUtils;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;

import de.greenrobot.event.EventBus;

public class ExamTimer implements Runnable {
    private int durationSeconds;
    /**
     * Volatile because the loop thread reads it while finishExam, stop or checkTime clear it.
     */
    private volatile boolean running = true;
    private long startTimeMillis = -1;
    private TextBean textBean;
    private Thread thread;
    /**
     * Holds elapsedRealtime from the first run, and -1 or 0 means not yet set. run fills it only
     * in that case, so a value set through setStartElapsed before start is kept.
     */
    private long startElapsed = -1;
    private boolean paused;

    private final Object lock = new Object();
    private long pauseStartTime;
    boolean dialogShowing;
    private boolean manualResume;
    /**
     * Total milliseconds spent paused, subtracted in every elapsed-time computation.
     */
    private long pausedDuration;
    EventBus eventBus;

    /**
     * AnswerSaveTask calls this on the background thread after the exam record is stored. The
     * score goes into an intent extra next to the Exam predict type.
     */
    void broadcastScore(int score) {
        Intent intent = new Intent("com.jiakao.action.UPDATE_PREDICT");
        intent.putExtra("com.jiakao.extra.PREDICT_TYPE", ExamPredictController.PredictType.Exam);
        intent.putExtra("com.jiakao.extra.CURRENT_EXAM_SCORE", score);
        TaskExecutor.getContext().sendBroadcast(intent);
    }

    public ExamTimer(EventBus eventBus, int durationSeconds, PkerInfo pkerInfo) {
        this.eventBus = eventBus;
        this.durationSeconds = durationSeconds;
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        if (startElapsed <= 0) {
            startElapsed = SystemClock.elapsedRealtime();
            startTimeMillis = System.currentTimeMillis();
        }

        while (running) {
            try {
                // Because the sleep comes before the check, the first tick arrives one second
                // after start. While paused, the thread blocks on lock until applyResume or stop
                // calls notifyAll. running is checked again after waking, so a stop during a pause
                // posts nothing.
                MiscUtils.sleep(1000L);
                if (paused) {
                    synchronized (lock) {
                        try {
                            lock.wait();
                        } catch (Exception ex) {
                            LogUtils.warn("默认替换", ex);
                        }
                    }
                }
                if (running) {
                    checkTime();
                }
            } catch (Exception ex) {
                // An exception in a tick is logged, and the loop continues for as long as running
                // is true.
                LogUtils.warn("默认替换", ex);
            }
        }
    }

    public void finishExam(final ExamSettings result) {
        running = false;

        // Active seconds, capped at the limit. Example: 1,500,000 ms since start with 100,000 ms
        // paused gives 1400 s, and with a 2700 s limit the cost stays 1400.
        int timeCost = Math.min(
                (int) ((SystemClock.elapsedRealtime() - startElapsed - pausedDuration) / 1000),
                durationSeconds
        );

        showResultDialog(result);

        // The end time passed to the save is the start plus the active seconds, not the current
        // clock, so paused time is left out. Example: 1400 s gives startTimeMillis + 1,400,000.
        long examId = startTimeMillis + timeCost * 1000;
        saveAnswersAsync(result, startTimeMillis, examId);
    }

    public void requestFinish(final ExamSettings result) {
        // dialogShowing stops a repeated call from showing a second dialog and saving a second
        // time. ExamDialogListener clears it again.
        if (!dialogShowing) {
            dialogShowing = true;
            finishExam(result);
        }
    }

    public void pause() {
        // Ignored when already paused or finished, so pauseStartTime keeps the start of the first
        // pause.
        if (paused || !running) return;

        pauseStartTime = SystemClock.elapsedRealtime();
        paused = true;
        manualResume = false;
    }

    public void resume() {
        manualResume = true;
        applyResume();
    }

    public void stop() {
        if (thread != null) {
            running = false;
            // interrupt targets the sleep and notifyAll wakes a paused wait, so the loop reaches
            // the running check on either path. Before start, thread is null and nothing is
            // changed.
            thread.interrupt();
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    private void showResultDialog(final ExamSettings result) {
        RabbitDialog.RabbitDialogBuilder builder = new RabbitDialog.RabbitDialogBuilder(result.getActivity());
        builder.setShowCloseButton(false);
        // The dialog has no close button and cannot be dismissed by back or by a touch outside, so
        // its two buttons, handled by ExamDialogListener, are the only ways out.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle(SpanUtils.getStringById(R.string.not_recognized));
        builder.setSubtitle("");
        int correctCount = result.getQuestions().size();

        // A getQuestionCount value of 90 or more picks the qualified text, and anything lower
        // picks the other. The same value is also formatted into the chosen string.
        String message = String.format(
                result.getQuestionCount() >= 90 ? SpanUtils.getStringById(R.string.qualified) : SpanUtils.getStringById(R.string.not_qualified),
                result.getQuestionCount()
        );

        builder.setMessage(message);
        // ExamDialogListener answers both buttons: the left one closes the exam, the right one
        // opens the paper for review.
        builder.setLeftButton(SpanUtils.getStringById(R.string.exam_result_close));
        builder.setRightButton(SpanUtils.getStringById(R.string.exam_result_review));
        builder.setStyle(RabbitDialog.RabbitDialogBuilder.Style.CENTER_IN_WINDOW);
        builder.setListener(new ExamDialogListener(this, result));
        builder.build().show();
    }

    private void saveAnswersAsync(final ExamSettings result, long startMillis, long endMillis) {
        TaskExecutor.runInBackground(new AnswerSaveTask(this, result, startMillis, endMillis));
    }

    // Posts either the remaining time or, once the limit is passed, the time-up event
    private void checkTime() {
        // Example: with a duration of 2700 and 100 active seconds, 2600 remain and go to
        // ListUtils.formatDuration. Past the limit, at 2701 s for example, the loop stops and
        // TimeUpModel is posted.
        long elapsed = (int) ((SystemClock.elapsedRealtime() - startElapsed - pausedDuration) / 1000);
        BaseModel2 event;
        if (elapsed > this.durationSeconds) {
            this.running = false;
            if (this.thread != null) {
                this.thread.interrupt();
                this.thread = null;
            }
            event = new TimeUpModel();
        } else {

            elapsed = this.durationSeconds - elapsed;
            if (this.textBean == null) {
                // One TextBean is reused on every tick, so the same object is posted each second
                // with new text.
                this.textBean = new TextBean();
            }

            this.textBean.setText(ListUtils.formatDuration((int) elapsed));
            event = textBean;
        }

        // The EventBus post is moved onto the UI thread through FinishEventTask.
        TaskExecutor.runOnUiThread(new FinishEventTask(this, event));
    }

    private void applyResume() {
        if (paused) {
            // This pause's length is added to the total before the loop wakes, so the next tick
            // already leaves it out.
            pausedDuration += SystemClock.elapsedRealtime() - pauseStartTime;
            paused = false;

            synchronized (lock) {
                try {
                    lock.notifyAll();
                } catch (Exception ex) {
                    LogUtils.warn("默认替换", ex);
                }
            }
        }
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public long getStartElapsed() {
        return startElapsed;
    }

    public void setStartElapsed(long startElapsed) {
        this.startElapsed = startElapsed;
    }

    public boolean getPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public long getPauseStartTime() {
        return pauseStartTime;
    }

    public void setPauseStartTime(long pauseStartTime) {
        this.pauseStartTime = pauseStartTime;
    }

    public long getPausedDuration() {
        return pausedDuration;
    }

    public void setPausedDuration(long pausedDuration) {
        this.pausedDuration = pausedDuration;
    }
}
