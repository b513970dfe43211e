/*
 * Posts one prepared event, either remaining-time text or a time-up model, to the timer's EventBus
 * when run; ExamTimer.checkTime schedules it on the UI thread.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import cn.callalin.android.jiakao.uygur.models.BaseModel2;

class FinishEventTask implements Runnable {
    final ExamTimer timer;
    final BaseModel2 finishEvent;

    FinishEventTask(ExamTimer timer, BaseModel2 finishEvent) {
        this.timer = timer;
        this.finishEvent = finishEvent;
    }

    @Override
    public void run() {
        timer.eventBus.post(finishEvent);
    }
}
