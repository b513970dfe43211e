/*
 * Thin front end for event logging: every track call is forwarded to a LogDispatcher built from
 * the profile, and building that dispatcher also asks the upload scheduler to start.
 */
package cn.callalin.android.core.stat.oort;

import cn.callalin.android.core.stat.oort.dispatch2.LogDispatcher;
import cn.callalin.android.core.stat.oort.profile.Profile;

import java.util.Map;

public class OortLogger {

    private final LogDispatcher dispatcher;

    OortLogger(Profile profile) {
        this.dispatcher = new LogDispatcher(profile);
    }

    /**
     * 保存指定参数的用户行为信息
     */
    public void track(String biz, String type) {
        // Short form that sends no extras and a zero duration.
        this.track(biz, type, null, 0);
    }

    /**
     * 保存指定参数的用户行为信息
     */
    public void track(String biz, String type, Map<String, String> extras, long duration) {
        this.dispatcher.enqueue(biz, type, extras, duration);
    }
}
