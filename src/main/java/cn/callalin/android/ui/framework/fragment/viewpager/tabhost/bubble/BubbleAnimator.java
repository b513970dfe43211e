/*
 * Plays a tab strip animation on tab views that are BubbleView instances, loading the select
 * animation resource when the tab becomes selected and the unselect one when it loses selection;
 * other views are left alone.
 */
package cn.callalin.android.ui.framework.fragment.viewpager.tabhost.bubble;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.callalin.android.framework.core.R;

public class BubbleAnimator {

    public static void animateBubble(int tabIndex, View tabView, boolean selected) {
        if (tabView instanceof BubbleView) {
            if (selected) {
                Animation animation = AnimationUtils.loadAnimation(
                        tabView.getContext(), R.anim.ui_framework__tab_bubble_text_anim_select);
                tabView.startAnimation(animation);
            } else {
                Animation animation = AnimationUtils.loadAnimation(
                        tabView.getContext(), R.anim.ui_framework__tab_bubble_text_anim_unselect);
                tabView.startAnimation(animation);
            }
        }
    }

}
