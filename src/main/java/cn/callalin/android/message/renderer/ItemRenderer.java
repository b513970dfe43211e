/*
 * Contract for drawing one kind of message item: createView builds a view for a context, and
 * bindView fills such a view with an ItemData.
 */
package cn.callalin.android.message.renderer;

import android.content.Context;
import android.view.View;

import cn.callalin.android.message.api.data.item.ItemData;

public interface ItemRenderer {
    View createView(Context context);
    void bindView(Context context, View view, ItemData data);
}
