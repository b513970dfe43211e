package cn.callalin.android.message;

import android.content.Context;
import android.content.SharedPreferences;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.PreferenceUtils;

public class MercuryPrefs {
    private static SharedPreferences prefs;

    /**
     * Opened from the application context on first use, then reused for later calls.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = TaskExecutor.getContext().getSharedPreferences("mercury_pref", Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public static void setFriendsListGuideShown(boolean isShown) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("friends_list_guide_shown", isShown);
        PreferenceUtils.apply(editor);
    }

    public static boolean isFriendsListGuideShown() {
        // Defaults to false, so the guide counts as not shown until it is set.
        return getPrefs().getBoolean("friends_list_guide_shown", false);
    }
}
