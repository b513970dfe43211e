/*
 * Assembles the bottom share dialog from values given through chained setters. build parses the
 * comma lists of channels and buttons, wires the channel strip and the copy, refresh and cancel
 * buttons, then places the window at the bottom at full screen width. channels and buttons are
 * read only inside build, while url, imageUrl, shareType and listener are read back by the click
 * listeners at click time, so changing those after build still affects the dialog.
 */
package cn.callalin.android.core.activity.share;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分享弹窗Builder
 */
public class ShareDialogBuilder {
    /**
     * 分享标题
     */
    private String title;
    /**
     * 分享渠道，以“,”间隔的多个渠道名，如： weixin_friend,qq,sina
     */
    private String channels;
    /**
     * 分享Url
     */
    String url;
    /**
     * 分享图片Url
     */
    String imageUrl;
    /**
     * 分享监听事件
     */
    ShareActionListener listener;
    /**
     * 需要显示的分享、刷新、复制按钮，组合如 share,refresh,copy；为null或空字符串时全部显示
     */
    private String buttons;

    /**
     * 分享内容的类型
     *
     * @see cn.callalin.android.share.refactor.ShareType
     */
    String shareType = "4";

    private Context context;

    public ShareDialogBuilder(Context context) {
        this.context = context;
    }

    public ShareDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareDialogBuilder setChannels(String channels) {
        this.channels = channels;
        return this;
    }

    public ShareDialogBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareDialogBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareDialogBuilder setListener(ShareActionListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareDialogBuilder setButtons(String buttons) {
        this.buttons = buttons;

        return this;
    }

    public ShareDialogBuilder setShareType(String shareType) {
        this.shareType = shareType;

        return this;
    }

    public ShareDialog build() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ShareDialog shareDialog = new ShareDialog(context, R.style.core__share_bottom_dialog);
        View v = inflater.inflate(R.layout.core__share_bottom_layout, null);
        // 处理分享渠道
        final List<ShareChannel> shareChannels = new ArrayList<>();
        // Names are upper-cased and matched against ShareChannel constants without trimming, so
        // "weixin_friend,qq,sina" yields WEIXIN_FRIEND, QQ and SINA in that order, while "qq,
        // sina" keeps QQ and logs " sina" as invalid because of the space. Duplicates are kept,
        // and if every name is invalid the strip is empty.
        if (StringUtils.isNotEmpty(channels)) {
            String[] chanellStrs = channels.split(",");
            for (String item : chanellStrs) {
                try {
                    shareChannels.add(ShareChannel.valueOf(item.toUpperCase()));
                } catch (Exception e) {
                    LogUtils.d("android-core", String.format("无效的分享渠道：%s", item));
                }
            }
        } else {
            // 默认是支持所有分享渠道
            Collections.addAll(shareChannels, ShareChannel.values());
        }
        // 是否有操作按钮,总共3个按钮 ： 分享、刷新、复制
        if (StringUtils.isEmpty(buttons)) {
            // Null or empty means all three buttons; the default is written into the field itself.
            buttons = "share,refresh,copy";
        }
        final List<String> buttonList = new ArrayList<>();
        // Entries are trimmed here, unlike channel names, so "share, copy" shows the channel strip
        // and the copy button but hides refresh.
        String[] buttonArrays = buttons.split(",");
        for (String b : buttonArrays) {
            if (StringUtils.isNotEmpty(b)) {
                buttonList.add(b.trim());
            }
        }
        ChannelAdapter channelAdapter = new ChannelAdapter(context, shareChannels);
        // 判断分享渠道的按钮是否需要显示
        if (buttonList.contains("share")) {
            LinearLayoutHScrollListView lv = (LinearLayoutHScrollListView) v.findViewById(R.id.lv_share_channel);
            lv.setOnItemClickListener(new ChannelItemClickListener(this, shareDialog));
            lv.setAdapter(channelAdapter);
        } else {
            v.findViewById(R.id.lv_share_channel).setVisibility(View.GONE);
        }
        // 判断复制按钮是否需要显示
        if (buttonList.contains("copy")) {
            v.findViewById(R.id.btn_copy).setOnClickListener(new CopyClickListener(this,shareDialog));
        } else {
            // When copy is hidden the whole copy_layout is removed, not only the button; refresh
            // is handled the same way below.
            v.findViewById(R.id.copy_layout).setVisibility(View.GONE);
        }
        // 判断刷新按钮是否需要显示
        if (buttonList.contains("refresh")) {
            v.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this, shareDialog));
        } else {
            v.findViewById(R.id.refresh_layout).setVisibility(View.GONE);
        }
        // Cancel is wired in every case, so the dialog can always be closed from inside.
        v.findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this, shareDialog));

        // build adjusts the window's animation and layout but does not show the dialog; the caller
        // does that with the returned instance.
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.core__share_bottom_dialog_window_anim);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareDialog.setContentView(v, layoutParams);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchors the dialog to the bottom edge, which together with the full-width setting below
        // makes it a bottom sheet.
        lp.gravity = Gravity.BOTTOM;

        lp.width = (CursorUtils.getDisplayMetrics().widthPixels); // 弹窗宽度调整为全屏

        return shareDialog;
    }
}
