/*
 * Top-level traffic-sign screen: during onCreate it sets the tab title and places a
 * TrafficSignFragment in content_container. loadData is left empty, and getStatName returns a
 * fixed label.
 */
package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.os.Bundle;

import cn.callalin.android.jiakao.uygur.BaseLayoutActivity;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;

public class TrafficSignsActivity extends BaseLayoutActivity {
    @Override
    protected int getContentLayoutId() {
        return R.layout.traffic_signs_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the same string resource that MainMarkList uses as its fallback.
        setTitleText(SpanUtils.getStringById(R.string.tab_bottom_sign));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_container, new TrafficSignFragment())
                .commit();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public String getStatName() {
        return "交通标志";
    }
}
