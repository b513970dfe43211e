/*
 * Hook that is given a share channel and its ShareInfo and returns the ShareInfo to share for that
 * channel.
 */
package cn.callalin.android.share;

import cn.callalin.android.share.data.ShareInfo;
import cn.callalin.android.share.data.ShareType;

public abstract interface ShareDataProcessor {


    /**
     * data 后追加处理
     */
    public abstract ShareInfo process(ShareType channel, ShareInfo shareInfo);
}
