/*
 * Turns each tracked event into an OortLogEntity stamped with the current time, buffers it and
 * prompts the upload scheduler, which this class creates and starts when it is built.
 */
package cn.callalin.android.core.stat.oort.dispatch2;

import cn.callalin.android.core.stat.oort.dispatch.LogBuffer;
import cn.callalin.android.core.stat.oort.model.OortLogEntity;
import cn.callalin.android.core.stat.oort.profile.Profile;
import cn.callalin.android.core.stat.oort.schedule.UploadScheduler;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class LogDispatcher {

    private final LogBuffer logBuffer;
    private final UploadScheduler uploadScheduler;

    public LogDispatcher(Profile profile) {
        this.logBuffer = new LogBuffer();
        this.uploadScheduler = new UploadScheduler(profile);
        this.uploadScheduler.start();
    }

    /**
     * 入队列
     */
    public void enqueue(String biz, String type, Map<String, String> extras, long duration) {
        String d = null;
        if (extras != null) {
            // fastjson turns extras into a JSON object string; null extras leave the field null
            // rather than becoming an empty object.
            d = JSON.toJSON(extras).toString();
        }
        OortLogEntity logEntity = new OortLogEntity(biz, type, d, System.currentTimeMillis(), duration);

        // 保存数据
        this.logBuffer.write(logEntity);

        this.uploadScheduler.startIfIdle();
    }
}
