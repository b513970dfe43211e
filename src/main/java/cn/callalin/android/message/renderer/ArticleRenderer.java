/*
 * createView inflates the layout id given at construction. bindView fills that view from an
 * ItemData and may run again on a reused view, so it first resets what a previous message left.
 * Articles get title, content and image. SaturnItemData adds nickname and avatar.
 */
package cn.callalin.android.message.renderer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.core.utils.DateUtils;
import cn.callalin.android.core.utils.ImageUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.api.data.item.ArticleItemData;
import cn.callalin.android.message.api.data.item.ItemData;
import cn.callalin.android.message.api.data.item.SaturnItemData;

import java.util.Date;

/**
 * Shows a message in the layout of its show type. Each layout holds the views its type has (time,
 * title, content, image, avatar, nickname); views a layout lacks are skipped. A tap opens the
 * message's action URL.
 */
public class ArticleRenderer implements ItemRenderer {
    private final int layoutId;

    public ArticleRenderer(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, layoutId, null);
    }

    @Override
    public void bindView(Context context, View view, ItemData data) {
        // postTime is taken as milliseconds since the epoch and shown in the device's time zone.
        setText(view, R.id.time, DateUtils.format(new Date(data.getPostTime()), "yyyy-MM-dd HH:mm"));
        // Cleared first so a reused view does not keep an earlier message's listener when this
        // message has no action URL.
        view.setOnClickListener(null);
        // Content that did not parse arrives as NotSupportedItemData: only its time is shown.
        if (!(data instanceof ArticleItemData)) {
            // Cleared one by one so an earlier message's text and images do not remain. A null URL
            // also hides each image view.
            setText(view, R.id.title, null);
            setText(view, R.id.content, null);
            setImage(view, R.id.image, null);
            setText(view, R.id.nickname, null);
            setImage(view, R.id.avatar, null);
            return;
        }
        ArticleItemData article = (ArticleItemData) data;
        setText(view, R.id.title, article.getTitle());
        setText(view, R.id.content, article.getContent());
        setImage(view, R.id.image, article.getImageUrl());
        // Only SaturnItemData writes nickname and avatar; other articles leave those views as they
        // are.
        if (article instanceof SaturnItemData) {
            setText(view, R.id.nickname, ((SaturnItemData) article).getUserName());
            setImage(view, R.id.avatar, ((SaturnItemData) article).getAvatar());
        }
        if (StringUtils.isNotEmpty(article.getActionUrl())) {
            view.setOnClickListener(new ActionClickListener(article.getActionUrl()));
        }
    }

    private static void setText(View view, int id, String text) {
        // A null result means this layout has no view with that id.
        TextView textView = (TextView) view.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }

    private static void setImage(View view, int id, String url) {
        ImageView imageView = (ImageView) view.findViewById(id);
        if (imageView != null) {
            // GONE when the URL is null or empty, VISIBLE otherwise. The loader is called in both
            // cases.
            imageView.setVisibility(StringUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
            ImageUtils.getImageLoader().displayImage(url, imageView);
        }
    }
}
