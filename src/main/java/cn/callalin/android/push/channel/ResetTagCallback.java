/*
 * Handles the tag list returned to AliPushProxy.resetTagByPrefix and reconciles the device's tags
 * from it. On success it splits the comma-separated list and, when prefix plus tag is missing,
 * unbinds each other tag carrying the prefix before binding the full tag. On failure it binds the
 * full tag without unbinding anything. The prefix, tag and service are fixed at construction for
 * this one request.
 */
package cn.callalin.android.push.channel;

import android.text.TextUtils;

import cn.callalin.android.core.utils.LogUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class ResetTagCallback implements CommonCallback {
    final AliPushProxy proxy;
    final CloudPushService cloudPushService;
    final String tagName;
    final String tagPrefix;

    ResetTagCallback(AliPushProxy aliPushProxy, String prefix, String tag, CloudPushService pushService) {
        this.proxy = aliPushProxy;
        this.tagPrefix = prefix;
        this.tagName = tag;
        this.cloudPushService = pushService;
    }

    @Override
    public void onSuccess(String s) {
        // An empty response means the device has no tags yet: nothing to unbind.
        List<String> tagList = TextUtils.isEmpty(s) ? Collections.<String>emptyList() : Arrays.asList(s.split(","));
        // Example: with prefix v_, tag 2 and response "v_1,news", v_2 is absent, so v_1 is
        // unbound, news is kept and v_2 is bound; a response already containing v_2 sends no
        // requests.
        String fullTag = this.tagPrefix + this.tagName;
        if (!tagList.contains(fullTag)) {
            for (String existingTag : tagList) {
                if (existingTag.startsWith(this.tagPrefix) && !existingTag.equals(this.tagName)) {
                    this.cloudPushService.unbindTag(1, new String[]{existingTag}, null, new ResetUnbindTagCallback(this));
                }
            }
            this.cloudPushService.bindTag(1, new String[]{fullTag}, null, new ResetBindTagCallback(this));
        }
    }

    @Override
    public void onFailed(String code, String errorMsg) {
        LogUtils.debug("AliPushProxy", "resetTagByPreFixIfNeed - listTags fail");
        String fullTag = this.tagPrefix + this.tagName;
        this.cloudPushService.bindTag(1, new String[]{fullTag}, null, new ResetBindTagFailCallback(this));
    }
}
