/*
 * Binds ListItemData entries to a shared row layout with a title, subtitle, badge, optional icon
 * and an arrow. If CollectionUtils.isEmpty reports the given list empty, a new ArrayList is used
 * instead, so items the caller adds to that list later are not seen. Compact mode moves the
 * subtitle into the rank_title view, shows the arrow, and gives the last row its own arrow image.
 * Subclasses can override getView and still use getItemAt and getContext.
 */
package cn.callalin.android.jiakao.uygur.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.common.view.ColorfulTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonListAdapter extends BaseAdapter {

    private Context context;
    private List<ListItemData> items;
    /**
     * Read both when a row is inflated and when it is bound. It should be set before the list
     * first draws, because rows already inflated keep their earlier layout.
     */
    private boolean compactMode;
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public CommonListAdapter(Context context, List<ListItemData> items) {
        this.context = context;
        this.items = items;
        if (CollectionUtils.isEmpty(this.items)) {
            this.items = new ArrayList<ListItemData>();
        }
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    public ListItemData getItemAt(int position) {
        return items.get(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, 2130903096, null);

            ListItemHolder holder = new ListItemHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.badge = (ColorfulTextView) convertView.findViewById(R.id.tv_badge);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            
            convertView.setTag(holder);
            
            // These layout changes happen once per inflated view. The title's ALIGN_TOP rule is
            // cleared and the holder's subtitle field is pointed at rank_title, so every later
            // bind writes the subtitle there.
            if (compactMode) {
                RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
                titleLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                
                // compact mode shows the subtitle on the right side instead
                holder.subtitle.setVisibility(View.GONE);
                holder.subtitle = (TextView) convertView.findViewById(R.id.rank_title);
                holder.arrow.setVisibility(View.VISIBLE);
                holder.subtitle.setVisibility(View.VISIBLE);
            }
        }

        ListItemHolder holder = (ListItemHolder) convertView.getTag();
        ListItemData item = items.get(position);
        
        holder.title.setText(item.title);
        holder.subtitle.setText(item.subtitle);
        // The badge receives the row position before its text is set.
        holder.badge.setPosition(position);
        holder.badge.setText(item.tag);
        
        // iconActive only matters while iconVisible is true; otherwise the icon is hidden with
        // GONE.
        if (item.iconVisible) {
            holder.icon.setVisibility(View.VISIBLE);
            if (item.iconActive) { 
              holder.icon.setImageResource(2130837819);               
            } else {
              holder.icon.setImageResource(2130837818);
            }
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        
        if (compactMode) {
            // The last row gets its own arrow image. With 5 items, that is position 4, which
            // equals getCount() - 1.
            if (position == getCount() - 1) {
                holder.arrow.setImageResource(2130837805);
            } else {
                holder.arrow.setImageResource(2130837783);
            }
        }
        return convertView;
    }
    
    public Context getContext() {
        return context;
    }
    
    /**
     * Serializable pair of a tag id and a label. The fixed serialVersionUID keeps serialized forms
     * of this class compatible when it is recompiled.
     */
    public static class QiangHuaNodeData implements Serializable {
        
        private static final long serialVersionUID = -4450801781919770470L;
        
        public int tagId;
        public String label;
    }
}
