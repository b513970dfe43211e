/*
 * Records an analytics event in the "core" category for a successful or a failed push status
 * upload.
 */
package cn.callalin.android.push;

import cn.callalin.android.core.stat.oort.analytics.Analytics;

class JupiterStats {

    static void reportUploadSuccess() {
        Analytics.recordWithExtras("core", "PUSH上传JUPITER成功", null, 0L);
    }

    static void reportUploadFailure() {
        Analytics.recordWithExtras("core", "PUSH上传JUPITER失败", null, 0L);
    }

}
