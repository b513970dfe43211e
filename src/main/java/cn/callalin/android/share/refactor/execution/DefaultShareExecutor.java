/*
 * Default share pipeline built on ShareSDK. fetchShareData sends a request keyed by channel, tag
 * and extra through a FetchTask on the TaskExecutor, and FetchTask then calls fillMissingFields so
 * server values fill only the Params fields the caller left empty. share checks init and params,
 * picks the ShareSDK platform for the channel, and requires the WeChat or QQ app where needed. It
 * then copies Params into that platform's ShareParams, with applyImages choosing one image source,
 * and registers the listener for the outcome. Exceptions in share are caught and go to the
 * listener, if there is one.
 */
package cn.callalin.android.share.refactor.execution;

import android.text.TextUtils;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.AppUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.share.refactor.ShareManager;
import cn.callalin.android.share.refactor.exceptions.IllegalParamsException;
import cn.callalin.android.share.refactor.exceptions.UnInstallSpecifiedPackageException;
import cn.callalin.android.share.refactor.http.ShareDataRequest;
import cn.callalin.android.share.refactor.http.response.data.ShareData;
import cn.callalin.android.share.refactor.validation.ShareValidator;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class DefaultShareExecutor implements ShareExecutor {

    private final ShareManager manager;

    public DefaultShareExecutor(ShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void fetchShareData(ShareManager.Params params, ShareListener listener) {
        ShareDataRequest request = new ShareDataRequest();
        request.setChannel(params.getChannel().getChannelString())
                .setPlaceKey(params.getTag())
                .setShareData(params.getLegacyExtra());
        TaskExecutor.execute(new FetchTask(this, request, params, listener));
    }

    /**
     * Copies server values only into Params fields that are empty, so values the caller set win.
     * For example, title "Hi" with an empty text keeps "Hi" and takes the text from the
     * description. This runs on the fetch thread before onPrepared is posted.
     */
    protected void fillMissingFields(ShareManager.Params params, ShareData data) {
        if (StringUtils.isEmpty(params.getTitle())) {
            params.setTitle(data.getShareWords());
        }
        if (StringUtils.isEmpty(params.getText())) {
            params.setText(data.getDescription());
        }
        if (StringUtils.isEmpty(params.getUrl())) {
            params.setUrl(data.getUrl());
        }
        if (StringUtils.isEmpty(params.getImageUrl())) {
            params.setImageUrl(data.getImageUrl());
        }
        if (StringUtils.isEmpty(params.getIconUrl())) {
            params.setIconUrl(data.getIconUrl());
        }
    }

    @Override
    public void share(ShareManager.Params params, ShareListener listener) {
        // Stays null if the failure happens before a platform is looked up, so onError can receive
        // a null platform.
        Platform platform = null;
        try {
            // checkInit runs before onShareStart, so a failure there reaches an error callback
            // with no start event, while a failure in checkParams comes after onShareStart.
            ShareValidator.checkInit();
            if (listener != null) {
                listener.onShareStart(params);
            }
            ShareValidator.checkParams(params);
            // A null channel throws NullPointerException from the switch, and the general catch
            // reports it through onError.
            switch (params.getChannel()) {
                case QQ:
                    platform = ShareSDK.getPlatform(TaskExecutor.getContext(), QQ.NAME);
                    shareToQQ(platform, params, listener);
                    break;
                case WEIXIN:
                    platform = ShareSDK.getPlatform(TaskExecutor.getContext(), Wechat.NAME);
                    // WeChat, WeChat Moments and QZone check for the named package first; QQ and
                    // Sina Weibo share without an install check.
                    ShareValidator.checkPackageInstalled("com.tencent.mm");
                    shareToWeChat(platform, params, listener);
                    break;
                case SINA:
                    platform = ShareSDK.getPlatform(TaskExecutor.getContext(), SinaWeibo.NAME);
                    shareToSinaWeibo(platform, params, listener);
                    break;
                case QQ_ZONE:
                    platform = ShareSDK.getPlatform(TaskExecutor.getContext(), QZone.NAME);
                    ShareValidator.checkPackageInstalled("com.tencent.mobileqq");
                    shareToQZone(platform, params, listener);
                    break;
                case WEIXIN_MOMENT:
                    platform = ShareSDK.getPlatform(TaskExecutor.getContext(), WechatMoments.NAME);
                    ShareValidator.checkPackageInstalled("com.tencent.mm");
                    shareToWeChatMoments(platform, params, listener);
                    break;
                default:
                    throw new IllegalParamsException("未知的ShareChannel");
            }
        } catch (UnInstallSpecifiedPackageException e) {
            if (listener != null) {
                listener.onShareError(params, e);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(platform, 888, e);
            }
        }
    }

    /**
     * QQ receives the link as its title URL rather than as url.
     */
    protected void shareToQQ(Platform platform, ShareManager.Params params, PlatformActionListener listener) {
        QQ.ShareParams shareParams = new QQ.ShareParams();
        shareParams.setText(params.getText());
        shareParams.setTitle(params.getTitle());
        shareParams.setTitleUrl(params.getUrl());
        // getShareType is null only for a Params rebuilt from a Parcel holding -1; that throws
        // NullPointerException, which share's catch sends to onError.
        shareParams.setShareType(params.getShareType().getType());
        applyImages(params, shareParams);
        // The ShareListener itself becomes the platform's action listener, so ShareSDK's
        // onComplete, onCancel or onError reach the same object that got onShareStart.
        platform.setPlatformActionListener(listener);
        platform.share(shareParams);
    }

    protected void shareToQZone(Platform platform, ShareManager.Params params, PlatformActionListener listener) {
        QZone.ShareParams shareParams = new QZone.ShareParams();
        shareParams.setTitle(params.getTitle());
        shareParams.setTitleUrl(params.getUrl());
        // QZone also names the app as the site, with the same link used as both title URL and site
        // URL.
        shareParams.setSite(AppUtils.getAppName());
        shareParams.setSiteUrl(params.getUrl());
        shareParams.setText(params.getText());
        shareParams.setShareType(params.getShareType().getType());
        applyImages(params, shareParams);
        platform.setPlatformActionListener(listener);
        platform.share(shareParams);
    }

    protected void shareToWeChat(Platform platform, ShareManager.Params params, PlatformActionListener listener) {
        Wechat.ShareParams shareParams = new Wechat.ShareParams();
        shareParams.setTitle(params.getTitle());
        shareParams.setText(params.getText());
        shareParams.setUrl(params.getUrl());
        shareParams.setShareType(params.getShareType().getType());
        applyImages(params, shareParams);
        platform.setPlatformActionListener(listener);
        platform.share(shareParams);
    }

    protected void shareToSinaWeibo(Platform platform, ShareManager.Params params, PlatformActionListener listener) {
        SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
        shareParams.setText(params.getText());
        shareParams.setTitle(params.getTitle());
        shareParams.setUrl(params.getUrl());
        shareParams.setShareType(params.getShareType().getType());
        applyImages(params, shareParams);
        platform.setPlatformActionListener(listener);
        platform.share(shareParams);
    }

    protected void shareToWeChatMoments(Platform platform, ShareManager.Params params, PlatformActionListener listener) {
        WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
        shareParams.setText(params.getText());
        shareParams.setTitle(params.getTitle());
        shareParams.setUrl(params.getUrl());
        shareParams.setShareType(params.getShareType().getType());
        applyImages(params, shareParams);
        platform.setPlatformActionListener(listener);
        platform.share(shareParams);
    }

    private boolean isHttpUrl(String str) {
        return !TextUtils.isEmpty(str) && str.startsWith("http");
    }

    // Image priority: image URL/path, then bitmap, then icon URL/path, then second bitmap
    protected void applyImages(ShareManager.Params params, Platform.ShareParams shareParams) {
        if (!TextUtils.isEmpty(params.getImageUrl())) {
            if (isHttpUrl(params.getImageUrl())) {
                shareParams.setImageUrl(params.getImageUrl());
            } else {
                shareParams.setImagePath(params.getImageUrl());
            }
        } else if (params.getThumbnail() != null) {
            shareParams.setImageData(params.getThumbnail());
        } else if (!TextUtils.isEmpty(params.getIconUrl())) {
            if (isHttpUrl(params.getIconUrl())) {
                shareParams.setImageUrl(params.getIconUrl());
            } else {
                shareParams.setImagePath(params.getIconUrl());
            }
        } else if (params.getImage() != null) {
            shareParams.setImageData(params.getImage());
        }
    }


}
