/*
 * Add-friends screen with scan and my-code buttons, a back button, and a list of nearby users
 * backed by NearbyAdapter. The three buttons share this fragment as their click listener and are
 * told apart by view id. Loading starts as soon as the view is set up and again on retry: the
 * shared loading popup and the progress bar are shown, and LoadNearbyTask fetches and sorts the
 * list off the UI thread. The task calls distanceTo for each item and calls showRetry on failure.
 */
package cn.callalin.android.message.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.location.LocationInfo;
import cn.callalin.android.core.location.LocationUtils;
import cn.callalin.android.core.utils.ActivityUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.MessageItemUtils;
import cn.callalin.android.message.MessageNavigator;
import cn.callalin.android.message.api.data.nearby.Location;

public class RecommendFriendsFragment extends FriendsBaseFragment implements View.OnClickListener {

    private View scanButton;
    private View myCodeButton;
    private ListView recommendList;
    NearbyAdapter adapter;
    ProgressBar progressBar;

    public RecommendFriendsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message__add_friends_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This must run first, because it builds the popup that loadRecommendFriends later shows.
        super.onViewCreated(view, savedInstanceState);
        scanButton = view.findViewById(R.id.scan);
        myCodeButton = view.findViewById(R.id.my_code);
        recommendList = (ListView) view.findViewById(R.id.recommend_friends_list);
        adapter = new NearbyAdapter();
        recommendList.setAdapter(adapter);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        scanButton.setOnClickListener(this);
        myCodeButton.setOnClickListener(this);
        // Called last so that adapter and progressBar exist when the load begins and when its
        // result is posted back.
        loadRecommendFriends();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scan) {
            MessageNavigator.openScanner();
            MessageItemUtils.logMessageBoxEvent("新的考友-扫一扫");
        } else if (id == R.id.my_code) {
            MessageNavigator.openMyBarcode();
            MessageItemUtils.logMessageBoxEvent("新的考友-我的名片");
        } else if (id == R.id.btn_back) {
            ActivityUtils.finish(getActivity());
        }
    }

    /**
     * Shows the popup and progress bar on the calling thread, then starts a new LoadNearbyTask in
     * the background.
     */
    public void loadRecommendFriends() {
        showLoading();
        progressBar.setVisibility(View.VISIBLE);
        TaskExecutor.runInBackground(new LoadNearbyTask(this));
    }


    /**
     * Returns the distance LocationUtils computes between the current location and the point, or
     * -1 when either location is unknown.
     */
    final float distanceTo(Location point) {
        LocationInfo myLoc = LocationUtils.getLocation();
        return myLoc != null && point != null ? LocationUtils.distanceBetween(myLoc.getLatitude(), myLoc.getLongitude(), point.getLat(), point.getLon()) : -1.0F;
    }

    @Override
    public void retry() {
        loadRecommendFriends();
    }

    @Override
    public String getStatName() {
        return "新的考友";
    }
}
