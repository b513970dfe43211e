/*
 * Shows a bottom-sheet dialog of share channels, or shares straight to one channel, and then
 * builds ShareSDK parameters for that channel and starts the share. Share data comes from a
 * ShareDataLoader, kept either as the dialog view's tag or on an HTML5WebView2 activity. With no
 * loader, ShareHelper fetches the data and a callback finishes the share. A tap made while the
 * loader is still downloading registers a finish action and returns false. Once the data is ready,
 * dispatchShare applies the optional processor and picks the channel builder. The private
 * constructor leaves instance as the only object.
 */
package cn.callalin.android.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import cn.callalin.android.core.activity.HTML5WebView2;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.location.LocationInfo;
import cn.callalin.android.core.location.LocationUtils;
import cn.callalin.android.core.utils.AppUtils;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.core.utils.NetworkUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.ToastUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.share.data.ShareInfo;
import cn.callalin.android.share.data.ShareType;
import cn.callalin.android.share.legacy.ShareHelper;
import cn.callalin.android.share.legacy.ShareStatistics;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.Map;

/**
 * 已过期
 */
@Deprecated
public class ShareManager2 {
    /**
     * The single instance; helper listeners and callbacks receive it as their shareManager field.
     */
    public static final ShareManager2 instance = new ShareManager2();
    static boolean initialized = false;

    private static final String TAG = ShareManager2.class.getSimpleName();

    private ShareManager2() {
    }

    /**
     * Reads the channel bitmask from the "__dialog_items__" entry and removes that entry from
     * params. Returns -1, which has all bits set and so enables every button, when params is
     * empty, the key is missing, the value is empty, or the value parses to 0; -1 is also the
     * fallback given to parseInt. Example: "3" gives 3 and enables only the share_weixin_moment
     * and share_weixin buttons, while "0" gives -1.
     */
    private int parseDialogItems(Map<String, String> params) {
        int items = -1;

        if (CollectionUtils.isNotEmpty(params)) {
            if (params.containsKey("__dialog_items__")) {
                String value = params.remove("__dialog_items__");
                if (!StringUtils.isEmpty(value)) {
                    items = MiscUtils.parseInt(value, -1);
                    // A zero mask would enable no button, so it is treated like a missing one.
                    if (items == 0) {
                        items = -1;
                    }
                }
            }
        }

        return items;
    }

    /**
     * 弹出选择分享渠道弹窗
     *
     * @param eventKey 统计事件的 key
     * @param params   分享时所需的参数
     * @param listener 分享的监听器
     */
    public void shareWithListener(String eventKey, Map<String, String> params, final PlatformActionListener listener) {
        // Shows the same dialog with no dismiss callback and no processor.
        shareWithCallbacks(eventKey, params, listener, null, null);
    }

    /**
     * 弹出选择分享渠道弹窗
     *
     * @param eventKey   统计事件的 key
     * @param params     分享时所需的参数
     * @param listener   分享的监听器
     * @param callback   消失回调
     * @param interceptor 分享参数拦截器
     */
    public void shareWithCallbacks(
            String eventKey, final Map<String, String> params,
            final PlatformActionListener listener,
            final ShareDialogCallback callback, final ShareDataProcessor interceptor) {
        // Outside taps always cancel the dialog on this path.
        showShareDialog(eventKey, params, listener, callback, interceptor, true);
    }

    public void showShareDialog(
            String eventKey, final Map<String, String> params,
            final PlatformActionListener listener,
            final ShareDialogCallback callback, final ShareDataProcessor interceptor,
            boolean cancelOnTouchOutside) {
        // Tracked before the activity check, so the click is counted even when no dialog can
        // appear.
        ShareStatistics.trackEvent(eventKey, "click");

        Activity activity = TaskExecutor.getCurrentActivity();
        if (activity == null) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.core__dialog);

        // Runs before the loader is created, because it removes the mask key from params.
        int items = parseDialogItems(params);

        final View view = View.inflate(TaskExecutor.getAppContext(), R.layout.share__weibo_share_dialog, null);

        // 下载需要的数据
        final ShareDataLoader dataManager = new ShareDataLoader(eventKey, params);
        // handleChannelClick finds the loader through this tag, because each channel listener
        // passes this view as its parent.
        view.setTag(dataManager);
        // The download starts before the buttons are wired and the dialog is shown; a tap made
        // before it finishes is handled through the loader's finish action.
        dataManager.downloadShareData();

        //打开微信朋友圈
        View wxMoment = view.findViewById(R.id.share_weixin_moment);
        // A button gets a listener and is enabled only if its bit is set: 1 moments, 2 weixin, 32
        // qq friend, 16 qzone, 8 qq weibo, 4 sina. The default of -1 passes every test.
        if ((items & 1) == 1) {
            wxMoment.setOnClickListener(new WeixinMomentClickListener(this, dialog, view, eventKey, params, listener, interceptor));
            wxMoment.setEnabled(true);
        } else {
            wxMoment.setEnabled(false);
        }

        View weixin = view.findViewById(R.id.share_weixin);
        if ((items & 2) == 2) {
            weixin.setOnClickListener(new WeiXinClickListener(this, dialog, view, eventKey, params, listener, interceptor));
            weixin.setEnabled(true);
        } else {
            weixin.setEnabled(false);
        }

        View qqFriend = view.findViewById(R.id.share_qq_friend);
        if ((items & 32) == 32) {
            qqFriend.setOnClickListener(new QQClickListener(this, dialog, view, eventKey, params, listener, interceptor));
            qqFriend.setEnabled(true);
        } else {
            qqFriend.setEnabled(false);
        }

        View qZone = view.findViewById(R.id.share_qzone);
        if ((items & 16) == 16) {
            qZone.setOnClickListener(new QZoneClickListener(this, dialog, view, eventKey, params, listener, interceptor));
            qZone.setEnabled(true);
        } else {
            qZone.setEnabled(false);
        }

        View qqWeibo = view.findViewById(R.id.share_qq_weibo);
        if ((items & 8) == 8) {
            qqWeibo.setOnClickListener(new QQWeiBoClickListener(this, dialog, view, eventKey, params, listener, interceptor));
            qqWeibo.setEnabled(true);
        } else {
            qqWeibo.setEnabled(false);
        }

        View sinaWeibo = view.findViewById(R.id.share_sina_weibo);
        if ((items & 4) == 4) {
            sinaWeibo.setOnClickListener(new SinaClickListener(this, dialog, view, eventKey, params, listener, interceptor));
            sinaWeibo.setEnabled(true);
        } else {
            sinaWeibo.setEnabled(false);
        }

        //关闭弹层
        View cancel = view.findViewById(R.id.share_cancel);
        // The cancel button and the back-key listener both receive the dismiss callback, which may
        // be null.
        cancel.setOnClickListener(new CancelClickListener(this, eventKey, dialog, callback));
        dialog.setOnKeyListener(new BackKeyListener(this, callback));
        // setCancelable(true) keeps the dialog cancelable even when outside taps are turned off.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setCancelable(true);

        //对话框使用自定义布局
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //自定义对话框大小和显示位置
        Window dialogWindow = dialog.getWindow();
        // Full width, content height and bottom gravity anchor the dialog as a sheet at the screen
        // bottom.
        LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = LayoutParams.MATCH_PARENT;
        attributes.height = LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(attributes);
        dialog.show();
    }

    /**
     * Broadcasts action "__dialog_click__" with the tapped channel as an int extra.
     * WeixinMomentClickListener sends 1, the same value as its bit in the dialog mask.
     */
    void sendDialogClickBroadcast(int platform) {
        // 广播被点击的分享渠道
        Intent intent = new Intent("__dialog_click__");
        intent.putExtra("__dialog_click_platform_", platform);
        TaskExecutor.getContext().sendBroadcast(intent);
    }

    /**
     * The result tells the dialog listener whether to dismiss. It is false only while the loader
     * is still downloading, so the dialog stays open until the finish action runs. It is true in
     * every other case: offline, loader failed, share dispatched, or request passed to
     * ShareHelper.
     */
    public boolean handleChannelClick(Dialog dialog, View parent, String eventKey, ShareType shareType,
                                      Map<String, String> params, PlatformActionListener listener, ShareDataProcessor interceptor) {
        ShareStatistics.trackEvent(eventKey, "channel_" + ShareStatistics.getChannelName(shareType));

        // The check comes after tracking, so taps made while offline are still counted; the tap
        // then ends with only a toast, and the dialog closes.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show("\u5f53\u524d\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u65e0\u6cd5\u5206\u4eab\u54df\uff01");
            return true;
        }

        // The caller's listener, possibly null, is wrapped once here, and every dispatch below
        // uses the wrapper.
        PlatformActionListener resultListener = createResultListener(eventKey, shareType, listener);

        // A null parent means there is no preloaded data. The data is fetched through
        // ShareHelper, and ChannelShareCallback performs the share.
        if (parent != null) {
            // This is the loader that showShareDialog stored as the view's tag.
            ShareDataLoader downloadManager = (ShareDataLoader) parent.getTag();

            if (downloadManager.isFailed()) {
                LogUtils.error("share", "ShareDataManager\u4e0b\u8f7d\u6570\u636e\u5931\u8d25\uff0c\u65e0\u6cd5\u5206\u4eab");
                ToastUtils.show("\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u518d\u8bd5\u4e00\u6b21\u3002");
                return true;
            } else if (downloadManager.isDownloading()) {
                ToastUtils.show("\u5ba2\u5b98\u4e0d\u8981\u7740\u6025\u54e6\uff0c\u9a6c\u4e0a\u5c31\u6765\u54af...");
                // The finish action receives the raw listener, not resultListener.
                downloadManager.setOnFinish(new DismissAndShareRunnable(
                        this, dialog, parent, eventKey, shareType, params, listener, interceptor));
                return false;
            } else {
                ShareData2 shareData = downloadManager.getShareData();

                // With no channel images, the default data is used; otherwise the entry for
                // shareType is used, with the default as fallback. Example: if the map holds only
                // a WeiXin entry, a QQ tap shares the default data and a WeiXin tap shares its own
                // entry.
                if (shareData.getChannelImages() == null || shareData.getChannelImages().size() == 0) {
                    dispatchShare(shareType, shareData.getDefaultImage(), resultListener, interceptor);
                    LogUtils.info(TAG, "click. \u4f7f\u7528\u9ed8\u8ba4\u6570\u636e");
                } else {
                    ShareInfo data = shareData.getChannelImages().get(shareType);
                    if (data == null) {
                        LogUtils.info(TAG, "click. \u6ca1\u6709\u8be5\u7c7b\u578b\uff0c\u4f7f\u7528\u9ed8\u8ba4\u6570\u636e");
                        dispatchShare(shareType, shareData.getDefaultImage(), resultListener, interceptor);
                    } else {
                        LogUtils.info(TAG, "click. \u4f7f\u7528\u7279\u5b9a\u6570\u636e");
                        dispatchShare(shareType, data, resultListener, interceptor);
                    }
                }
            }
        } else {
            ToastUtils.show("\u5ba2\u5b98\u4e0d\u8981\u7740\u6025\u54e6\uff0c\u9a6c\u4e0a\u5c31\u6765\u54af...");
            // ShareHelper fills a fresh ShareData2. The method still returns true, so the dialog
            // closes before the data arrives.
            ShareHelper.requestShareInfo(eventKey, shareType, new ShareData2(), params,
                    new ChannelShareCallback(this, shareType, resultListener, interceptor, eventKey));
        }

        return true;
    }

    /**
     * 按指定渠道直接分享
     */
    public boolean shareByType(String eventKey, ShareType shareType,
                               Map<String, String> params, PlatformActionListener listener) {
        return shareByTypeWithInterceptor(eventKey, shareType, params, listener, null);
    }

    /**
     * Shares directly without the dialog. It returns false when there is no current activity, in
     * which case nothing is tracked, or while the loader is downloading. A loader is used only
     * when the current activity is an HTML5WebView2 whose getShareDataManager returns one;
     * otherwise ShareHelper fetches the data.
     */
    public boolean shareByTypeWithInterceptor(
            String eventKey, ShareType shareType,
            Map<String, String> params, PlatformActionListener listener,
            ShareDataProcessor interceptor) {
        Activity currentActivity = TaskExecutor.getCurrentActivity();
        if (currentActivity == null) {
            return false;
        }

        ShareStatistics.trackEvent(eventKey, "channel_" + ShareStatistics.getChannelName(shareType));

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show("\u5f53\u524d\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u65e0\u6cd5\u5206\u4eab\u54df\uff01");
            return true;
        }

        PlatformActionListener resultListener = createResultListener(eventKey, shareType, listener);

        HTML5WebView2 html5WebView2 = null;
        ShareDataLoader downloadManager = null;
        if (currentActivity instanceof HTML5WebView2) {
            html5WebView2 = (HTML5WebView2) currentActivity;
            downloadManager = (ShareDataLoader) html5WebView2.getShareDataManager();
        }

        if (downloadManager != null) {
            if (downloadManager.isFailed()) {
                ToastUtils.show("\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u518d\u8bd5\u4e00\u6b21\u3002");
                return true;
            } else if (downloadManager.isDownloading()) {
                ToastUtils.show("\u5ba2\u5b98\u4e0d\u8981\u7740\u6025\u54e6\uff0c\u9a6c\u4e0a\u5c31\u6765\u54af...");
                // DelayedShareTask later repeats this whole method with the same, still unwrapped,
                // arguments.
                downloadManager.setOnFinish(new DelayedShareTask(this, eventKey, shareType, params, listener, interceptor));
                return false;
            } else {
                ShareData2 shareData = downloadManager.getShareData();

                // Uses the same default-or-channel selection as handleChannelClick.
                if (shareData.getChannelImages() == null || shareData.getChannelImages().size() == 0) {
                    dispatchShare(shareType, shareData.getDefaultImage(), resultListener, interceptor);
                    LogUtils.info(TAG, "click. \u4f7f\u7528\u9ed8\u8ba4\u6570\u636e");
                } else {
                    ShareInfo data = shareData.getChannelImages().get(shareType);
                    if (data == null) {
                        LogUtils.info(TAG, "click. \u6ca1\u6709\u8be5\u7c7b\u578b\uff0c\u4f7f\u7528\u9ed8\u8ba4\u6570\u636e");
                        dispatchShare(shareType, shareData.getDefaultImage(), resultListener, interceptor);
                    } else {
                        LogUtils.info(TAG, "click. \u4f7f\u7528\u7279\u5b9a\u6570\u636e");
                        dispatchShare(shareType, data, resultListener, interceptor);
                    }
                }
            }
        } else {
            ToastUtils.show("\u5ba2\u5b98\u4e0d\u8981\u7740\u6025\u54e6\uff0c\u9a6c\u4e0a\u5c31\u6765\u54af...");
            // Works like the dialog path, but WebViewShareCallback completes the share.
            ShareHelper.requestShareInfo(eventKey, shareType, new ShareData2(), params,
                    new WebViewShareCallback(this, shareType, resultListener, interceptor, eventKey));
        }

        return true;
    }

    /**
     * Every share path ends here. ShareSDK is initialized on each call, the processor may replace
     * the data, and shareType then picks the builder. If the processor throws, the error is logged
     * and the unprocessed data is kept, because the assignment never happened. A null result ends
     * the share without calling the listener.
     */
    void dispatchShare(ShareType shareType, ShareInfo shareData,
                       PlatformActionListener listener,
                       ShareDataProcessor interceptor) {

        ShareSDK.initSDK(TaskExecutor.getAppContext());

        if (interceptor != null) {
            try {
                shareData = interceptor.process(shareType, shareData);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }

        if (shareData == null) {
            LogUtils.debug("shareCancel", "\u5206\u4eab\u88ab\u53d6\u6d88\uff0c\u56e0\u4e3ashareParams\u662fnull");
            return;
        }

        // Only five types are handled; any other shareType leaves the switch with no share and no
        // callback.
        switch (shareType) {
            case WeiXin:
                shareToWeixin(shareData, listener);
                break;
            case WeiXinMoment:
                shareToWeixinMoments(shareData, listener);
                break;
            case QQ:
                shareToQQ(shareData, listener);
                break;
            case QZone:
                shareToQZone(shareData, listener);
                break;
            case Sina:
                shareToSinaWeibo(shareData, listener);
                break;
        }
    }

    /**
     * Shares a webpage: title as title, headline as text, subtitle as the link. The image is
     * chosen in order: iconUrl as a local path, then imageUrl as a remote image, then content as a
     * path, then url as the image URL. If the app check fails, only a toast is shown and the
     * listener is never called.
     */
    private void shareToWeixin(ShareInfo shareData, PlatformActionListener listener) {
        if (!isWeixinInstalled()) {
            ToastUtils.show("\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef\uff0c\u5206\u4eab\u5931\u8d25\uff01");
            return;
        }
        Context context = TaskExecutor.getAppContext();
        Platform.ShareParams sp = null;

        // 微信好友传递的参数为Wechat.ShareParams
        sp = new Wechat.ShareParams();
        ((Wechat.ShareParams) sp).setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(shareData.getTitle());
        sp.setText(shareData.getHeadline());
        sp.setUrl(shareData.getSubtitle());

        String imageUrl = shareData.getIconUrl();
        if (StringUtils.isNotEmpty(imageUrl)) {
            sp.setImagePath(imageUrl);
        } else if (StringUtils.isNotEmpty(shareData.getImageUrl())) {
            sp.setImageUrl(shareData.getImageUrl());
        } else if (!StringUtils.isEmpty(shareData.getContent())) {
            sp.setImagePath(shareData.getContent());
        } else {
            sp.setImageUrl(shareData.getUrl());
        }


        // The listener is attached before share so that the SDK reports the result to it.
        Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
        platform.setPlatformActionListener(listener); // 设置分享事件回调
        platform.share(sp);
    }

    /**
     * Uses the same fields, app check and image order as shareToWeixin, through the WechatMoments
     * platform.
     */
    private void shareToWeixinMoments(ShareInfo shareData, PlatformActionListener listener) {
        if (!isWeixinInstalled()) {
            ToastUtils.show("\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef\uff0c\u5206\u4eab\u5931\u8d25\uff01");
            return;
        }
        Context context = TaskExecutor.getAppContext();
        // 朋友圈分享的参数为WechatMoments.ShareParams

        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();

        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(shareData.getHeadline());
        sp.setTitle(shareData.getTitle());
        sp.setUrl(shareData.getSubtitle());


        if (StringUtils.isNotEmpty(shareData.getIconUrl())) {
            sp.setImagePath(shareData.getIconUrl());
        } else if (StringUtils.isNotEmpty(shareData.getImageUrl())) {
            sp.setImageUrl(shareData.getImageUrl());
        } else if (!StringUtils.isEmpty(shareData.getContent())) {
            sp.setImagePath(shareData.getContent());
        } else {
            sp.setImageUrl(shareData.getUrl());
        }


        Platform platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
        platform.setPlatformActionListener(listener); // 设置分享事件回调
        platform.share(sp);
    }

    /**
     * Has no app check. The subtitle becomes the title link instead of a page URL, and the image
     * order is the same four steps.
     */
    private void shareToQQ(ShareInfo shareData, PlatformActionListener listener) {
        Context context = TaskExecutor.getAppContext();
        Platform.ShareParams sp = null;
        sp = new QQ.ShareParams();
        sp.setText(shareData.getHeadline());
        sp.setTitle(shareData.getTitle());
        sp.setTitleUrl(shareData.getSubtitle());

        if (StringUtils.isNotEmpty(shareData.getIconUrl())) {
            sp.setImagePath(shareData.getIconUrl());
        } else if (StringUtils.isNotEmpty(shareData.getImageUrl())) {
            sp.setImageUrl(shareData.getImageUrl());
        } else if (!StringUtils.isEmpty(shareData.getContent())) {
            sp.setImagePath(shareData.getContent());
        } else {
            sp.setImageUrl(shareData.getUrl());
        }

        Platform platform = ShareSDK.getPlatform(context, QQ.NAME);
        platform.setPlatformActionListener(listener); // 设置分享事件回调
        platform.share(sp);
    }

    /**
     * Also sets the site name from AppUtils.getAppName and uses the subtitle as both the title
     * link and the site link.
     */
    private void shareToQZone(ShareInfo shareData, PlatformActionListener listener) {
        Context context = TaskExecutor.getAppContext();
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(shareData.getTitle());
        sp.setTitleUrl(shareData.getSubtitle()); // 标题的超链接
        sp.setSite(AppUtils.getAppName());
        sp.setSiteUrl(shareData.getSubtitle());
        sp.setText(shareData.getHeadline());

        if (StringUtils.isNotEmpty(shareData.getIconUrl())) {
            sp.setImagePath(shareData.getIconUrl());
        } else if (StringUtils.isNotEmpty(shareData.getImageUrl())) {
            sp.setImageUrl(shareData.getImageUrl());
        } else if (!StringUtils.isEmpty(shareData.getContent())) {
            sp.setImagePath(shareData.getContent());
        } else {
            sp.setImageUrl(shareData.getUrl());
        }

        Platform platform = ShareSDK.getPlatform(context, QZone.NAME);
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    /**
     * Sends only getDisplayText as text, with no title or link. Each image branch sets one image
     * field and nulls the other, so at most one of path and URL is sent. A non-null listener is
     * wrapped in ShareResultListener; with a null one, no action listener is set here.
     */
    private void shareToSinaWeibo(ShareInfo shareData, PlatformActionListener listener) {
        Context context = TaskExecutor.getAppContext();
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(shareData.getDisplayText());

        if (StringUtils.isNotEmpty(shareData.getIconUrl())) {
            sp.setImagePath(shareData.getIconUrl());
            sp.setImageUrl(null);
        } else if (StringUtils.isNotEmpty(shareData.getImageUrl())) {
            sp.setImageUrl(shareData.getImageUrl());
            sp.setImagePath(null);
        } else if (StringUtils.isEmpty(shareData.getImageUrl())) {
            if (!StringUtils.isEmpty(shareData.getContent())) {
                sp.setImagePath(shareData.getContent());
                sp.setImageUrl(null);
            } else {  // 如果什么图片都没有，则改用url属性分享
                sp.setImagePath(null);
                sp.setImageUrl(shareData.getUrl());
            }
        } else {
            sp.setImageUrl(shareData.getImageUrl());
            sp.setImagePath(null);
        }

        // When a location exists, it is attached after being converted to float through its string
        // form.
        LocationInfo locationInfo = LocationUtils.getLocation();
        if (locationInfo != null) {
            sp.latitude = Float.parseFloat(String.valueOf(locationInfo.getLatitude()));
            sp.longitude = Float.parseFloat(String.valueOf(locationInfo.getLongitude()));
        }
        Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        if (listener != null) {
            platform.setPlatformActionListener(new ShareResultListener(this, listener, shareData)); // 设置分享事件回调
        }
        platform.share(sp);
    }

    /**
     * Clears the platform listener before following, so follow results never reach a share
     * listener. A null or empty array does nothing; otherwise followFriend is called once per
     * entry.
     */
    void followFriends(Platform platform, String[] followFriends) {
        if (followFriends != null && followFriends.length > 0) {
            platform.setPlatformActionListener(null);
            for (String s : followFriends) {
                platform.followFriend(s);
            }
        }
    }

    /**
     * ShareListener receives this manager, the event key, the channel and the original listener,
     * which may be null.
     */
    private PlatformActionListener createResultListener(String eventKey, ShareType shareType,
                                                        PlatformActionListener listener) {
        return new ShareListener(this, eventKey, shareType, listener);
    }

    /**
     * Reports whether the package manager has a launch intent for the client package; any
     * exception is logged and counts as not installed.
     */
    private boolean isWeixinInstalled() {
        boolean weixinInstalled = false;

        try {
            Context context = TaskExecutor.getAppContext();
            PackageManager manager = context.getPackageManager();
            weixinInstalled = manager.getLaunchIntentForPackage("com.tencent.mm") != null;
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }

        return weixinInstalled;
    }
}
