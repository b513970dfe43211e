package cn.callalin.android.core.config;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * The name the location code gives the app facade: TaskExecutor's calls plus the few below.
 */
public class CallalinConfig extends TaskExecutor {
    public static <T> Future<T> submit(Callable<T> task) {
        return pool.submit(task);
    }

    /**
     * Debuggable builds are the test builds.
     */
    public static boolean isTestMode() {
        return isDebug();
    }

    /**
     * On unless the config sets "ip_locate_enabled" to false.
     */
    public static boolean isIpLocateEnabled() {
        return !"false".equals(ConfigManager.getInstance().getConfigValue("ip_locate_enabled"));
    }
}
