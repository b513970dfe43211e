/*
 * Binds a city model to a CityListItemView row by writing its name into the row's name text; a
 * null model clears the text.
 */
package cn.callalin.android.core.adapter.mvp;

import cn.callalin.android.core.data.CityNameCodeMapping;
import cn.callalin.android.ui.framework.mvp.CardPresenter;

/**
 * Shows a city's name in its row.
 */
public class CityListItemPresenter extends CardPresenter<CityListItemView, CityNameCodeMapping.CallalinPOI> {

    public CityListItemPresenter(CityListItemView view) {
        super(view);
    }

    @Override
    public void bind(CityNameCodeMapping.CallalinPOI model) {
        cardView.getName().setText(model == null ? null : model.getName());
    }
}
