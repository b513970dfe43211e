/*
 * Shows the user's friends with a letter index strip, a guide cover and an empty-state view, with
 * data from FriendListManager. It registers as the manager's listener when its view is created and
 * unregisters when the view is destroyed, and it asks the manager to refresh on every resume and
 * on retry. Load callbacks drive the shared loading popup. A successful load is posted to the UI
 * thread as a FriendsUpdateRunnable, which swaps the adapter's data and rebuilds the index
 * letters.
 */
package cn.callalin.android.message.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.MercuryPrefs;
import cn.callalin.android.message.friend.listener.FriendListListener;
import cn.callalin.android.message.friend.manager.FriendListManager;
import cn.callalin.android.message.friend.model.FollowUserJsonData;
import cn.callalin.android.message.friend.view.IndexView;
import cn.callalin.android.message.friend.view.OnIndexChangedListener;

import java.util.ArrayList;
import java.util.List;

public class FriendsListFragment extends FriendsBaseFragment implements FriendListListener {

    FriendAdapter adapter;
    IndexView indexView;
    ListView listView;
    View guideCover;
    TextView indicator;
    private View noFriendsView;
    /**
     * Built at construction and attached to the index view in initViews.
     */
    private OnIndexChangedListener indexListener = new FriendsIndexListener(this);

    public FriendsListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.rootView = (ViewGroup) inflater.inflate(R.layout.message__friends_list, container, false);
        return super.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before initViews runs; onLoadSuccess ignores results while adapter is still
        // null.
        FriendListManager.getInstance().addListener(this);
        this.initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FriendListManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, not only on first creation, so returning to the screen
        // reloads the list.
        FriendListManager.getInstance().refresh();
    }

    @Override
    public void retry() {
        FriendListManager.getInstance().refresh();
    }

    private void initViews() {
        this.listView = (ListView) super.rootView.findViewById(android.R.id.list);
        this.indicator = (TextView) super.rootView.findViewById(R.id.indicator);
        this.noFriendsView = super.rootView.findViewById(R.id.no_friends);
        this.guideCover = super.rootView.findViewById(R.id.guide_cover);
        this.guideCover.setOnClickListener(new GuideCoverClickListener(this));

        adapter = new FriendAdapter();
        this.listView.setAdapter(adapter);

        List<FollowUserJsonData> friends = FriendListManager.getInstance().getFriends();
        // Cached data is shown at once when present; an empty or missing list leaves the adapter
        // empty until a load succeeds.
        if (!CollectionUtils.isEmpty(friends)) {
            updateEmptyState(friends);
            adapter.setFriends(friends);
            adapter.notifyDataSetChanged();
        }

        indexView = (IndexView) super.rootView.findViewById(R.id.index_view);
        // With no cached friends, this sets an empty index array.
        indexView.setIndexes(buildIndexLetters(friends), null);
        indexView.setOnIndexChangedListener(indexListener);
        indexView.setMaxTextSize(32);
        indexView.setIndexMargin(32f);
        // The strip starts hidden; ScrollCheckRunnable shows it after an update only when the list
        // is longer than the screen.
        indexView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only type 0 entries count as real friends. Example: entries of types 2, 1, 0, 0 give two
     * real friends and hide both covers, while a list with only types 1 and 2 gives zero and shows
     * the empty state.
     */
    final void updateEmptyState(List<FollowUserJsonData> friends) {
        int realFriendCount = 0;
        if (friends != null) {
            for (FollowUserJsonData friend : friends) {
                if (friend.getType() == 0) {
                    ++realFriendCount;
                }
            }
        }

        if (realFriendCount <= 0) {
            // The guide cover appears only until the user dismisses it once, which
            // GuideCoverClickListener records in prefs; after that it keeps its current
            // visibility.
            if (!MercuryPrefs.isFriendsListGuideShown()) {
                this.guideCover.setVisibility(View.VISIBLE);
            }
            noFriendsView.setVisibility(View.VISIBLE);
        }  else {
            this.guideCover.setVisibility(View.GONE);
            noFriendsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadStart() {
        this.showLoading();
        // Both covers are hidden while loading so they do not sit over the popup; updateEmptyState
        // decides again after a successful load.
        this.noFriendsView.setVisibility(View.GONE);
        this.guideCover.setVisibility(View.GONE);
    }

    @Override
    public void onLoadSuccess(List<FollowUserJsonData> friends) {
        this.hideLoading();
        // Skips the update when initViews has not run; the adapter and views are touched only from
        // the runnable posted to the UI thread.
        if (adapter != null) {
            TaskExecutor.runOnUiThread(new FriendsUpdateRunnable(this, friends));
        }
    }

    @Override
    public void onLoadFailed() {
        // A failure only switches the popup to the retry text; the list keeps its previous
        // content.
        this.showRetry();
    }

    @Override
    public String getStatName() {
        return "考友入口";
    }

    /**
     * Collects the uppercased first letter of each non-empty pinyin, once each, in first-seen
     * order. Example: "zhang", "Li", "zhou" and "" give {"Z", "L"}. A null or empty list gives an
     * empty array.
     */
    final String[] buildIndexLetters(List<FollowUserJsonData> friends) {
        String[] letters;
        if (CollectionUtils.isEmpty(friends)) {
            letters = new String[0];
        } else {
            List letterList = new ArrayList();

            for (FollowUserJsonData friend : friends) {
                if (friend.getPinyin() != null && !friend.getPinyin().isEmpty()) {
                    String letter = String.valueOf(Character.toUpperCase(friend.getPinyin().charAt(0)));
                    if (!letterList.contains(letter)) {
                        letterList.add(String.valueOf(letter));
                    }
                }
            }

            letters = (String[]) letterList.toArray(new String[letterList.size()]);
        }

        return letters;
    }
}
