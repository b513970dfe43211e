/*
 * Base for the friends screens that shares one full-screen loading popup holding a progress view
 * and a retry text. onViewCreated must run before showLoading, hideLoading or showRetry, because
 * their runnables read the popup and its views. Each of those three posts its runnable on the UI
 * thread after 500 ms. Tapping the popup root dismisses the popup, and tapping the retry text
 * calls the subclass's retry.
 */
package cn.callalin.android.message.friend;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.callalin.android.core.config.BaseFragment;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.framework.core.R;

public abstract class FriendsBaseFragment extends BaseFragment {
    /**
     * Anchor for showing the popup; the show runnables skip showing the popup while this is null.
     */
    protected ViewGroup rootView;
    View retryText;
    PopupWindow popupWindow;
    View loadingView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View popView = View.inflate(getActivity(), R.layout.loading_pop_window, null);
        View pop = popView.findViewById(R.id.root);
        loadingView = popView.findViewById(R.id.progress_loading_view);
        retryText = popView.findViewById(R.id.retry_text);
        // The popup matches the parent in both directions and is focusable, as set by the last
        // argument.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A fully transparent background, so only the popup's own layout is visible.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00ffffff"));
        popupWindow.setBackgroundDrawable(dw);
        pop.setOnClickListener(new DismissPopupClickListener(this));
        retryText.setOnClickListener(new RetryClickListener(this));
    }

    public void showLoading() {
        TaskExecutor.runOnUiThreadDelayed(new ShowLoadingRunnable(this), 500L);
    }

    public void hideLoading() {
        TaskExecutor.runOnUiThreadDelayed(new DismissPopupRunnable(this), 500L);
    }

    public void showRetry() {
        TaskExecutor.runOnUiThreadDelayed(new ShowRetryRunnable(this), 500L);
    }

    public abstract void retry();
}
