/*
 * A Runnable that saves one log entity through the LogStorage singleton. LogBuffer submits it so
 * the save runs on its executor instead of the caller's thread.
 */
package cn.callalin.android.core.stat.oort.dispatch;

import cn.callalin.android.core.stat.oort.storage.LogStorage;
import cn.callalin.android.core.stat.oort.model.OortLogEntity;

class WriteTask implements Runnable {
    private final OortLogEntity entity;


    WriteTask(OortLogEntity entity) {
        this.entity = entity;
    }

    @Override
    public void run() {
        LogStorage.getInstance().save(entity);

    }
}
