/*
 * Provides a list adapter that pairs each row view with a presenter. getView reuses a recycled row
 * only when its stored view-type tag matches the needed type. Otherwise, the abstract createView
 * and createPresenter build a new pair, which is stored as tags on the view. The row's model is
 * then rebound to the presenter.
 */
package cn.callalin.android.ui.framework.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.framework.mvp.BaseModel;
import cn.callalin.android.ui.framework.mvp.CardPresenter;
import cn.callalin.android.ui.framework.mvp.CardView;

public abstract class BaseCardAdapter<M extends BaseModel> extends BaseListAdapter<M> {

    protected static final int presenterTagKey = R.id.ui_framework__card_presenter;
    protected static final int cardTypeTagKey = R.id.ui_framework__card_type;

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // 获取 viewType
        int viewType;
        // A position at or past the end uses the base adapter's view type instead of the
        // subclass's, so subclass code never sees an out-of-range index.
        if (getCount() <= i) {
            viewType = super.getItemViewType(i);
        } else {
            viewType = getItemViewType(i);
        }

        // 获取当前 convertView 的 viewType
        int curViewType = -1;
        if (convertView != null && convertView.getTag(cardTypeTagKey) != null) {
            curViewType = (Integer) convertView.getTag(cardTypeTagKey);
        }

        View view;
        CardPresenter presenter;

        // Reuse requires both conditions. For example, a row needing type 2 given a recycled view
        // tagged 0 gets a newly created view and presenter.
        if (convertView instanceof CardView && viewType == curViewType) {
            view = ((CardView) convertView).getView();
            presenter = (CardPresenter) view.getTag(presenterTagKey);
        } else {
            CardView cardView = createView(parent, viewType);
            view = cardView.getView();
            presenter = createPresenter(view, viewType);

            view.setTag(presenterTagKey, presenter);
            view.setTag(cardTypeTagKey, viewType);
        }

        // Past the end, the model is null and is still passed to the presenter.
        M model = getItem(i);
        bindPresenter(presenter, model);

        return view;
    }

    protected void bindPresenter(CardPresenter presenter, M model) {
        if (presenter != null) {
            // The old data is unbound before the new data is bound, because recycled rows keep the
            // presenter from their previous position.
            presenter.unbind();
            presenter.bind(model); // 绑定新数据
        }
    }

    protected abstract CardView createView(ViewGroup parent, int viewType);

    protected abstract CardPresenter createPresenter(View view, int viewType);
}
