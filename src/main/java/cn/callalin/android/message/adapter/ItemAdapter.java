package cn.callalin.android.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.callalin.android.core.adapter.HeaderFooterAdapter;
import cn.callalin.android.message.api.data.item.ItemData;
import cn.callalin.android.message.dispatch.ItemType;
import cn.callalin.android.message.renderer.ItemRenderer;

/**
 * List adapter that hands view creation and binding to the renderer registered for each item's
 * show type.
 */
public class ItemAdapter extends HeaderFooterAdapter<ItemData> {

    public ItemAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    /**
     * The show type doubles as the view type, so recycled views are shared between items of the
     * same show type. A show type beyond the registered range is not recycled.
     */
    @Override
    protected int getContentViewType(int position) {
        int showType = items.get(position).getShowType();
        return showType < getContentViewTypeCount() ? showType : AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public int getContentViewTypeCount() {
        return ItemType.size();
    }

    @Override
    protected View createItemView(int position, ViewGroup parent) {
        return getItemHandler(position).createView(context);
    }

    /**
     * Binding uses the renderer that created the view, because both look it up by the same
     * position.
     */
    @Override
    protected void bindItemView(int position, ItemData item, View itemView) {
        getItemHandler(position).bindView(context, itemView, item);
    }

    // The renderer is chosen by the item's show type
    private ItemRenderer getItemHandler(int position) {
        return ItemType.forShowType(getContentViewType(position)).getPresenter();
    }
}
