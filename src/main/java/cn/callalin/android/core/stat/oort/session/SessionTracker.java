/*
 * Reports a daily-active event at most once per day, as judged by DateUtils.isSameDay. It keeps
 * the last active date in a static field and persists it through CorePrefs, so the check still
 * holds after a restart.
 */
package cn.callalin.android.core.stat.oort.session;

import cn.callalin.android.core.CorePrefs;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.stat.oort.analytics.Analytics;
import cn.callalin.android.core.utils.DateUtils;

import java.util.Date;

public class SessionTracker {

    private static volatile Date lastActiveDate;

    public SessionTracker() {
        // Every new instance reloads the shared static date from preferences.
        lastActiveDate = readLastActiveDate();
    }

    /**
     * 进入活跃态，记录日活，每天只记录一次。
     */
    public void trackDailyActivation() {
        if (isActiveToday()) {
            return;
        }
        // Outside the foreground nothing is recorded or saved, so a later foreground call on the
        // same day still reports the event.
        if (TaskExecutor.isForeground()) {
            Analytics.recordWithExtras(
                    "core",
                    "日活跃启动",
                    null,
                    -1
            );
            lastActiveDate = new Date();
            saveLastActiveDate(lastActiveDate);
        }
    }

    private static boolean isActiveToday() {
        return DateUtils.isSameDay(new Date(), lastActiveDate);
    }

    private static Date readLastActiveDate() {
        long baiduLastUpload = CorePrefs.getBaiduLastUpload();
        return new Date(baiduLastUpload);
    }

    private static void saveLastActiveDate(Date date) {
        CorePrefs.setBaiduLastUpload(date.getTime());
    }
}
