/*
 * Callback that CityFlowLayout invokes with the Area of a tapped city cell.
 */
package cn.callalin.android.selectcity.ui;

import cn.callalin.android.selectcity.Area;

public interface OnAreaSelectedListener {
    void onAreaSelected(Area area);
}
