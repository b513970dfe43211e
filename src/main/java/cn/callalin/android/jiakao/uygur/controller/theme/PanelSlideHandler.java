/*
 * Listens to the sliding panel on behalf of AnswerCardPanel, which installs it in bindListeners.
 * The first slide movement after a collapse or hide posts BooleanModel(false) and highlights the
 * current question in whichever list is active. A collapse posts BooleanModel(true), re-arms that
 * step and scrolls the list back to the current question. Expanded and anchored states are
 * ignored.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.callalin.android.jiakao.uygur.common.adapter.AnswerCardAdapter;
import cn.callalin.android.jiakao.uygur.common.adapter.QuestionSectionAdapter;
import cn.callalin.android.jiakao.uygur.models.BooleanModel;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class PanelSlideHandler extends SlidingUpPanelLayout.SimplePanelSlideListener {
    /**
     * Makes the first call to onPanelSlide after a reset post BooleanModel(false) and refresh
     * the highlighted item only once. onPanelCollapsed and onPanelHidden clear it.
     */
    private boolean dragged;
    final AnswerCardPanel panel;

    PanelSlideHandler(AnswerCardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (!dragged) {
            this.panel.eventBus.post(new BooleanModel(false));
            dragged = true;
            if (this.panel.useRecyclerView) {
                ((QuestionSectionAdapter)this.panel.recyclerView.getAdapter()).setSelectedPosition(this.panel.currentIndex);
                ((QuestionSectionAdapter)this.panel.recyclerView.getAdapter()).notifyDataSetChanged();
            } else {
                ((AnswerCardAdapter)this.panel.gridView.getAdapter()).setSelectedIndex(this.panel.currentIndex);
                ((AnswerCardAdapter)this.panel.gridView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPanelCollapsed(View panel) {
        this.panel.eventBus.post(new BooleanModel(true));
        dragged = false;
        if (this.panel.useRecyclerView) {
            ((LinearLayoutManager)this.panel.recyclerView.getLayoutManager()).scrollToPositionWithOffset(this.panel.scrollTarget, this.panel.headerHeight);
        } else {
            this.panel.gridView.setSelection(this.panel.currentIndex);
        }
    }

    @Override
    public void onPanelExpanded(View panel) {

    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelHidden(View view) {
        // Hiding re-arms the first-slide step without posting BooleanModel(true).
        dragged = false;

    }

}
