/*
 * Hosts child fragments in a pager. initView picks the pager container, builds a
 * TabFragmentAdapter over the child fragment manager, installs the delegates and a listener, and
 * restores the last selected page. The lazy-load hooks set the adapter's visibility to false and
 * then to true. Because setUserVisible acts only on a change, this pair makes every LazyFragment
 * child receive setAllowLoad(true) when this fragment loads. While the pager drags or settles,
 * scroll states keep the children hidden. selectedPosition, updated by the listeners, decides
 * which child counts as current, and the page is saved under last_selected_item_pos.
 */
package cn.callalin.android.ui.framework.fragment.viewpager;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.callalin.android.framework.core.R;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.ui.framework.fragment.LazyFragment;
import cn.callalin.android.ui.framework.scroll.ViewPagerScrollHelper;
import cn.callalin.android.ui.framework.view.commonview.CommonViewPager;
import cn.callalin.android.ui.framework.widget.tab.PagerView;
import cn.callalin.android.ui.framework.widget.tab.container.FakePagerContainer;
import cn.callalin.android.ui.framework.widget.tab.container.ViewPagerWrapper;
import cn.callalin.android.ui.framework.widget.tab.listener.PageChangeListener;
import cn.callalin.android.ui.framework.widget.tab.listener.PageSelectListener;

import java.util.List;

/**
 * 分页Fragment，继承自LazyFragment。
 * 在滑动或loadData的时候设置子fragment的可见性，所以当被实际切换到的LazyFragment显示出来后才会被加载。
 */
public abstract class BaseTabFragment extends LazyFragment {

    protected TabFragmentAdapter adapter;
    protected PagerView pagerContainer;
    /**
     * Page that the adapter treats as current; the listeners change it through
     * setSelectedPosition.
     */
    protected int selectedPosition;
    /**
     * Previous selectedPosition; for example, a switch from 0 to 2 leaves lastPosition at 0.
     */
    protected int lastPosition;
    protected boolean smoothSwitch = true;
    /**
     * Attached to ViewPagerWrapper containers; it also forwards scroll-state changes.
     */
    private PageChangeListener pageListener = new PagerScrollListener(this);
    /**
     * Attached to FakePagerContainer, which reports only page selection.
     */
    private PageSelectListener tabListener = new PagerSelectListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutId() {
        // The layout must contain view_pager, which initView reads when createPagerContainer
        // returns null.
        return R.layout.ui_framework__fragment_common_view_pager;
    }

    protected int getDefaultPosition() {
        return 0;
    }

    /**
     * provide a CommonViewPager to extend this view
     *
     * @return null or pager
     */
    protected PagerView createPagerContainer() {
        // A non-null result replaces the view_pager from the layout.
        return null;
    }

    /**
     * 返回创建adapter实例的方法，子类可重写，实现自定义的adapter
     */
    protected TabFragmentAdapter createAdapter() {
        // Uses the child fragment manager, so the pages are nested in this fragment and saved with
        // it.
        return new TabFragmentAdapter(getActivity(), getChildFragmentManager());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPrepareLoad() {
        // set pre load visibility
        adapter.setUserVisible(false, selectedPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadData() {
        // set load visibility
        adapter.setUserVisible(true, selectedPosition);
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // init pagerContainer
        if (createPagerContainer() != null) {
            pagerContainer = createPagerContainer();
        } else {
            // A CommonViewPager gets wrapped; any other view must implement PagerView, or the cast
            // throws.
            View v = view.findViewById(R.id.view_pager);
            if (v instanceof CommonViewPager) {
                pagerContainer = new ViewPagerWrapper((CommonViewPager) v);
            } else {
                pagerContainer = (PagerView) v;
            }
        }
        // init adapter
        adapter = createAdapter();
        // Set before the adapter is attached, so the first pages already see the flag.
        adapter.setRestoreStateEnabled(isRestoreStateEnabled());
        List<? extends FragmentDelegate> delegates = createDelegates();
        // set adapter
        pagerContainer.setAdapter(adapter);
        // 仅ViewPager支持设置Scroller
        if (isScrollerEnabled() && pagerContainer instanceof ViewPagerWrapper) {
            // Replaces the pager's scroller; only a ViewPagerWrapper exposes a ViewPager.
            ViewPagerScrollHelper.setScroller(getActivity(), (ViewPager) pagerContainer.getView());
        }
        // With no delegates the pager stays empty and no position is set.
        if (!CollectionUtils.isEmpty(delegates)) {
            adapter.setDelegates(createDelegates());

            // Both positions start at the default, 0 unless overridden.
            selectedPosition = getDefaultPosition();
            lastPosition = selectedPosition;
            // A last_selected_item_pos in the arguments overrides the default, and the jump to it
            // is not animated.
            if (getArguments() != null && getArguments().containsKey("last_selected_item_pos")) {
                // 恢复到上一次选中的位置
                setSelectedPosition(getArguments().getInt("last_selected_item_pos"));
                pagerContainer.setCurrentItemSmooth(selectedPosition, false);
            } else {
                pagerContainer.setCurrentItem(selectedPosition);
            }
        }
        // set adapter listener
        if (pagerContainer instanceof FakePagerContainer) {
            ((FakePagerContainer) pagerContainer).addPageListener(tabListener);
        } else if (pagerContainer instanceof ViewPagerWrapper) {
            ((ViewPagerWrapper) pagerContainer).addPageListener(pageListener);
        }

        // Applies the subclass's choice; only ViewPagerWrapper containers honour it.
        setScrollable(isScrollable());
    }

    /**
     * 见Adapter#setOnlyCurrentVisible
     *
     * @param onlyCurrentVisible true or false
     */
    public void setOnlyCurrentVisible(boolean onlyCurrentVisible) {
        adapter.setOnlyCurrentVisible(onlyCurrentVisible);
    }

    /**
     * 见Adapter#setIgnoreDestroy，设置后不会尝试销毁任何fragment
     *
     * @param ignoreDestroy true or false
     */
    public void setIgnoreDestroy(boolean ignoreDestroy) {
        adapter.setIgnoreDestroy(ignoreDestroy);
    }

    /**
     * update the items' data
     *
     * @param position you should clarify the position of the created data
     * @param args     pass the extra data
     */
    public void updateItem(int position, Bundle args) {
        // Merges args into the page's stored arguments, then jumps to that page without animation.
        adapter.updateArgs(position, args);
        pagerContainer.setCurrentItemSmooth(position, false);
    }

    public int getCurrentPosition() {
        // Before initView has created the container, this falls back to the default position.
        return pagerContainer != null ? pagerContainer.getCurrentItem() : getDefaultPosition();
    }

    /**
     * 是否开启存储状态的功能
     *
     * @return true or false
     */
    protected boolean isRestoreStateEnabled() {
        return true;
    }

    /**
     * set scroller's scrollable flag
     *
     * @return true or false
     */
    protected boolean isScrollable() {
        return true;
    }

    /**
     * 设置ViewPager的CanScroll值，即是否支持手势滑动。
     *
     * @param scrollable scrollable or not
     */
    public void setScrollable(boolean scrollable) {
        // Other container types ignore the flag.
        if (pagerContainer instanceof ViewPagerWrapper) {
            ((ViewPagerWrapper) pagerContainer).getViewPager().setCanScroll(scrollable);
        }
    }

    protected boolean isScrollerEnabled() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored in the same bundle as LazyFragment's allow-load flag; onViewStateRestored reads
        // it back.
        outState.putInt("last_selected_item_pos", getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // -1 marks a bundle that holds no saved page.
            int lastSelectedItemPos = savedInstanceState.getInt("last_selected_item_pos", -1);
            if (lastSelectedItemPos != -1) {
                // The whole saved bundle is merged into that page's arguments, so the child also
                // sees this fragment's saved keys.
                updateItem(lastSelectedItemPos, savedInstanceState);
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    protected void setSelectedPosition(int position) {
        // For example, selecting 2 while on 0 gives lastPosition 0 and selectedPosition 2.
        lastPosition = selectedPosition;
        selectedPosition = position;
    }

    /**
     * TabFragment内部为ViewPager时，用于把ViewPager的scroll事件分发出去
     * 在BaseTabFragment的子类中可重写该方法进行扩展
     *
     * @param newState the state of the pagerContainer
     */
    protected void onScrollStateChanged(int newState) {
        // Dragging or settling hides the children; idle shows the child at selectedPosition again.
        adapter.setBehavior(newState, selectedPosition);
    }

    /**
     * 构造Fragment列表需要的FragmentDelegate
     *
     * @return the delegates
     */
    protected abstract List<? extends FragmentDelegate> createDelegates();
}
