/*
 * Records an analytics event with the TaskExecutor context under the "jiakaobaodian" category,
 * after logging its name.
 */
package cn.callalin.android.jiakao.uygur.util;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.stat.oort.analytics.Analytics;
import cn.callalin.android.core.utils.LogUtils;

public class StatUtils {

    public static void onEvent(String eventName){
        LogUtils.info("jiakaoEvent",eventName);
        Analytics.recordInContext(TaskExecutor.getContext(), "jiakaobaodian", eventName);
    }
}
