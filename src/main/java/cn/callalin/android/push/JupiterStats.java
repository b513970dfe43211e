package cn.callalin.android.push;

import cn.callalin.android.core.utils.StatisticsUtils;

class JupiterStats {

    /**
     * The event is counted under "core" with no extra data and value 0.
     */
    static void reportUploadSuccess() {
        StatisticsUtils.onEvent("core", "PUSH上传JUPITER成功", null, 0L);
    }

    static void reportUploadFailure() {
        StatisticsUtils.onEvent("core", "PUSH上传JUPITER失败", null, 0L);
    }

}
