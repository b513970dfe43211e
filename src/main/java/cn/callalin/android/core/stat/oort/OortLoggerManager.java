/*
 * Keeps one process-wide OortLogger, created lazily under the class lock; once it exists, later
 * profiles are ignored, and getInstance returns null until the first getOrCreate call.
 */
package cn.callalin.android.core.stat.oort;

import cn.callalin.android.core.stat.oort.profile.Profile;
import cn.callalin.android.core.utils.StringUtils;

public class OortLoggerManager {

    private static OortLogger instance;

    public static synchronized OortLogger getOrCreate(Profile profile) {
        if (instance != null) {
            return instance;
        }
        // Checked only on first creation.
        if (StringUtils.isEmpty(profile.getProductName())) {
            throw new IllegalArgumentException("profile name should not be null");
        }
        instance = new OortLogger(profile);
        return instance;
    }

    public static synchronized OortLogger getInstance() {
        return instance;
    }
}
