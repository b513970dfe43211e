/*
 * Static entry points that send each event to the remain reporter, BaiduStat and the oort
 * pipeline, and that time page visits. Every public method does work only in the main process.
 * pageStart and pageEnd work as a pair: pageStart may record daily activation and starts a
 * "_PAGE_DURATION" timer keyed by the activity name, and pageEnd stops that timer and logs the
 * elapsed milliseconds. Oort events go through dispatch, which uses the logger created when the
 * class loads.
 */
package cn.callalin.android.core.stat.oort.analytics;

import android.content.Context;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.stat.baidu.BaiduStat;
import cn.callalin.android.core.stat.oort.OortLogger;
import cn.callalin.android.core.stat.oort.OortLoggerManager;
import cn.callalin.android.core.stat.oort.session.PageDurationTimer;
import cn.callalin.android.core.stat.oort.session.SessionTracker;
import cn.callalin.android.core.stat.remain.RemainEventReporter;
import cn.callalin.android.core.utils.ProcessUtils;

import java.util.Map;

public class Analytics {

    /**
     * Class initialization needs a non-empty "product" meta-data value, because getOrCreate throws
     * without one.
     */
    private static OortLogger oortLogger = OortLoggerManager.getOrCreate(new DefaultProfile());

    private static SessionTracker sessionTracker = new SessionTracker();

    /**
     * 记录一条log
     *
     * @param biz      跟踪的Activity名称
     * @param type     当前操作的功能按钮或View
     * @param extras   附带的额外信息
     * @param duration 当前操作的持续时间(毫秒)
     */
    public static void recordWithExtras(String biz, String type, Map<String, String> extras, long duration) {
        Context context = TaskExecutor.getContext();
        if (ProcessUtils.isMainProcess(context)) {
            RemainEventReporter.onEvent(context, biz, type);
            // Positive durations use the duration form; zero or negative values, such as the -1
            // sent for daily activation, count as plain events.
            if (duration > 0) {
                BaiduStat.onEventDuration(context, biz, type, duration);
            } else {
                BaiduStat.onEvent(context, biz, type);
            }
            dispatch(biz, type, extras, duration);
        }
    }

    public static void pageStart(Context context, String activityName) {
        if (ProcessUtils.isMainProcess(context)) {
            // 记录日活
            sessionTracker.trackDailyActivation();

            // baidu
            BaiduStat.pageStart(context, activityName);

            // 开启统计页面时长定时器
            PageDurationTimer.startTimer("_PAGE_DURATION", activityName);
        }
    }

    public static void pageEnd(Context context, String activityName) {
        if (ProcessUtils.isMainProcess(context)) {
            // baidu
            BaiduStat.pageEnd(context, activityName);

            // 记录页面活跃
            recordWithDuration("_PAGE_DURATION", activityName, PageDurationTimer.stopTimer("_PAGE_DURATION", activityName).getStartTime());
        }
    }

    private static void recordSimple(String biz, String type) {
        dispatch(biz, type, null, 0);
    }

    private static void recordWithDuration(String biz, String type, long duration) {
        dispatch(biz, type, null, duration);
    }

    private static void dispatch(String biz, String type, Map<String, String> extras, long duration) {
        Context context = TaskExecutor.getContext();
        if (ProcessUtils.isMainProcess(context)) {
            // Falls back to the manager's instance, and drops the event if none exists yet.
            if (oortLogger == null) {
                oortLogger = OortLoggerManager.getInstance();
                if (oortLogger == null) {
                    return;
                }
            }
            oortLogger.track(biz, type, extras, duration);
        }
    }

    public static void recordInContext(Context context, String biz, String type) {
        // A null context falls back to TaskExecutor's context.
        if (context == null) {
            context = TaskExecutor.getContext();
        }
        if (ProcessUtils.isMainProcess(context)) {
            RemainEventReporter.onEvent(context, biz, type);
            BaiduStat.onEvent(context, biz, type);
            recordSimple(biz, type);
        }
    }
}
