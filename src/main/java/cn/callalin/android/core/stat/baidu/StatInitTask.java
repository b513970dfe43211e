/*
 * BaiduStat queues this task first. It turns off StatService debug output and initialises Erised
 * with the application context and the device id. Any Exception is logged instead of escaping the
 * task.
 */
package cn.callalin.android.core.stat.baidu;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.deviceid.DeviceIdUtils;
import cn.callalin.android.core.utils.LogUtils;

import com.baidu.bottom.erised.Erised;
import com.baidu.mobstat.StatService;

final class StatInitTask implements Runnable {
    StatInitTask() {
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            StatService.setDebugOn(false);
            Erised.init(TaskExecutor.getContext(), DeviceIdUtils.getDeviceId());
        } catch (Exception e) {
            LogUtils.error("\u9ed8\u8ba4\u66ff\u6362", e);
        }
    }
}
