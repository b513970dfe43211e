/*
 * Fills the horizontal channel strip of the share dialog: each ShareChannel becomes one inflated
 * item showing its icon and title, and bindItemView sets per-position padding so the spacing along
 * the row is even.
 */
package cn.callalin.android.core.activity.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.core.adapter.BaseItemAdapter;
import cn.callalin.android.core.utils.DimenUtils;
import cn.callalin.android.framework.core.R;

import java.util.List;

/**
 * 分享渠道列表的适配器
 */
public class ChannelAdapter extends BaseItemAdapter<ShareChannel> {

    public ChannelAdapter(Context context, List<ShareChannel> data) {
        super(context);
        this.items = data;
    }

    @Override
    protected View createItemView(int position, ViewGroup parent) {
        // Inflating with a null parent means the item layout's own root layout params are not
        // applied here.
        return LayoutInflater.from(context).inflate(R.layout.core__share_bottom_share_channel_list_item, null);
    }

    @Override
    protected void bindItemView(int position, ShareChannel item, View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_share_channel);
        TextView textView = (TextView) view.findViewById(R.id.tv_share_channel);

        ShareChannel shareProxy = items.get(position);
        imageView.setImageResource(shareProxy.drawable);
        textView.setText(shareProxy.title);

        // Each item gets 19dp of left padding and only the last also gets 19dp on the right, so
        // the strip's trailing edge matches the gaps. Both branches set all four sides, which
        // recycled views need.
        int padding = DimenUtils.dipToPx(19.0F);
        if (position == getCount() - 1) {
            view.setPadding(padding, 0, padding, 0);
        } else {
            view.setPadding(padding, 0, 0, 0);
        }
    }
}
