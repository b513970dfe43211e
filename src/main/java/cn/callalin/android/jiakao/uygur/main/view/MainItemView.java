/*
 * A LinearLayout that, once inflated from a layout, looks up eight child TextViews by id and hands
 * them out through getters. A presenter can then set their text or listeners without searching the
 * view tree itself. getView returns the view itself to meet CardView.
 */
package cn.callalin.android.jiakao.uygur.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.ui.framework.mvp.CardView;

/**
 * 主界面各科目的练习View
 */
public class MainItemView extends LinearLayout implements CardView {

    /**
     * All eight fields are null until onFinishInflate has run, which happens only when this view
     * is inflated from XML. A view created through a constructor alone returns null from every
     * getter.
     */
    private TextView suijilianxi;
    private TextView zhuangxianglianxi;
    private TextView nantigongke;
    private TextView weizuotilianxi;

    private TextView yicuoti;
    private TextView tubiaosuji;
    private TextView wodecuoti;
    private TextView wodeshoucang;

    public MainItemView(Context context) {
        super(context);
    }

    public MainItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so the lookups must happen here and not in
        // the constructors. An id that is absent from the layout leaves its field null.
        initViews();
    }

    private void initViews() {
        suijilianxi = (TextView) findViewById(R.id.suijilianxi);
        zhuangxianglianxi = (TextView) findViewById(R.id.zhuangxianglianxi);
        nantigongke = (TextView) findViewById(R.id.nantigongke);
        weizuotilianxi = (TextView) findViewById(R.id.weizuotilianxi);

        yicuoti = (TextView) findViewById(R.id.yicuoti);
        tubiaosuji = (TextView) findViewById(R.id.tubiaosuji);
        wodecuoti = (TextView) findViewById(R.id.wodecuoti);
        wodeshoucang = (TextView) findViewById(R.id.wodeshoucang);
    }

    public TextView getSuijilianxi() {
        return suijilianxi;
    }

    public TextView getZhuangxianglianxi() {
        return zhuangxianglianxi;
    }

    public TextView getNantigongke() {
        return nantigongke;
    }

    public TextView getWeizuotilianxi() {
        return weizuotilianxi;
    }

    public TextView getYicuoti() {
        return yicuoti;
    }

    public TextView getTubiaosuji() {
        return tubiaosuji;
    }

    public TextView getWodecuoti() {
        return wodecuoti;
    }

    public TextView getWodeshoucang() {
        return wodeshoucang;
    }

    @Override
    public View getView() {
        return this;
    }

}
