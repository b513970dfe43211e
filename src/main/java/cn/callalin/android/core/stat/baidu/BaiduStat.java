/*
 * Sends analytics calls to StatService from a single background thread, so callers only enqueue
 * work and return at once. The static initializer queues StatInitTask before any public method can
 * submit work. Because the executor has one thread, tasks run one at a time in submission order.
 */
package cn.callalin.android.core.stat.baidu;

import android.content.Context;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BaiduStat {
    private static final Executor sExecutor = Executors.newSingleThreadExecutor();
    private static volatile boolean statInitialized = false;
    static final String tag = BaiduStat.class.getSimpleName();

    static {
        sExecutor.execute(new StatInitTask());
    }

    public static void pageStart(Context context, String pageName) {
        sExecutor.execute(new PageStartTask(context, pageName));
    }

    public static void pageEnd(Context context, String pageName) {
        sExecutor.execute(new PageEndTask(context, pageName));
    }

    public static void onEvent(Context context, String eventId, String label) {
        sExecutor.execute(new EventTask(eventId, label, context));
    }

    public static void onEventDuration(Context context, String eventId, String label, long duration) {
        sExecutor.execute(new EventDurationTask(eventId, label, context, duration));
    }

    /**
     * PageStartTask calls this on the executor thread. The flag turns every call after the first
     * into a no-op, so the session timeout and send strategy are configured only once.
     */
    static void initStatistics(Context context) {
        if (!statInitialized) {
            statInitialized = true;
            StatService.setSessionTimeOut(300);
            StatService.setSendLogStrategy(context, SendStrategyEnum.APP_START, 1, false);
        }
    }
}
