/*
 * Handles a tap on a channel in the share dialog. It logs the click, builds share Params from the
 * builder's url, image url and numeric share type, and maps the dialog's own ShareChannel onto the
 * share library's channel. It then asks the executor to fetch share data with a ShareCallback and
 * dismisses the dialog.
 */
package cn.callalin.android.core.activity.share;

import android.view.View;

import cn.callalin.android.core.EventLogger;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.share.refactor.ShareManager;
import cn.callalin.android.share.refactor.ShareType;
import cn.callalin.android.share.refactor.execution.ShareExecutor;

class ChannelItemClickListener implements OnHScrollItemClickListener {
    final ShareDialogBuilder builder;
    final ShareDialog dialog;

    ChannelItemClickListener(ShareDialogBuilder builder, ShareDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(LinearLayoutHScrollListView adapterView, View itemView, int position, Object item) {
        // Logging is skipped when no url was set, but the share still goes ahead.
        if (StringUtils.isNotEmpty(builder.url)) {
            EventLogger.logShareClick(builder.url);
        }
        // 分享事件处理
        ShareChannel shareChannel = (ShareChannel)item;
        ShareExecutor executor = ShareManager.getInstance().getExecutor();
        ShareManager.Params params = new ShareManager.Params(builder.url);
        params.setExtra(builder.imageUrl);
        // 【注意】一定要设置分享的内容类型【否则，会出现模版信息提取异常】
        params.setShareType(ShareType.parseType(Integer.parseInt(builder.shareType)));
        cn.callalin.android.share.refactor.ShareChannel channel = null;
        // Each of the five local channels has a case; channel stays null only for a value outside
        // them.
        switch (shareChannel) {
            case QQ:
                channel = cn.callalin.android.share.refactor.ShareChannel.QQ;
                break;
            case Q_ZONE:
                channel = cn.callalin.android.share.refactor.ShareChannel.QQ_ZONE;
                break;
            case SINA:
                channel = cn.callalin.android.share.refactor.ShareChannel.SINA;
                break;
            case WEIXIN_FRIEND:
                channel = cn.callalin.android.share.refactor.ShareChannel.WEIXIN;
                break;
            case WEIXIN_MOMENT:
                channel = cn.callalin.android.share.refactor.ShareChannel.WEIXIN_MOMENT;
                break;
            default:
                break;
        }
        params.setChannel(channel);
        executor.fetchShareData(params, new ShareCallback(this, executor));
        dialog.dismiss();
    }
}
