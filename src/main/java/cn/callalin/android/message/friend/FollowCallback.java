/*
 * Runs a follow request for the user of a clicked nearby row. On a true result it switches that
 * row from the follow button to the followed marker. It reaches the API client, the item and the
 * two views through the FollowClickListener that created it.
 */
package cn.callalin.android.message.friend;

import android.view.View;
import android.widget.Toast;

import cn.callalin.android.core.api.async.ApiCallback;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.config.TaskExecutor;

class FollowCallback implements ApiCallback {
    final FollowClickListener outer;

    FollowCallback(FollowClickListener outer) {
        this.outer = outer;
    }

    @Override
    public Object request() throws ApiException, HttpException, InternalException {
        return followUser();
    }

    public Boolean followUser() throws ApiException, HttpException, InternalException {
        // The client is the adapter's single FollowApi, reached through the listener's adapter
        // reference.
        return outer.outer.followApi.follow(outer.item.getUser().getUserId());
    }

    @Override
    public void onApiStarted() {
    }

    @Override
    public void onApiSuccess(Object o) {
        onFollowResult((Boolean) o);
    }

    public void onFollowResult(Boolean result) {
        // A false result leaves the views and the item unchanged; only true swaps them.
        if (result == true) {
            outer.followButton.setVisibility(View.GONE);
            outer.followedView.setVisibility(View.VISIBLE);
            // Setting status 1 on the item keeps a later getView for this item showing the
            // followed state.
            outer.item.getUser().setFollowStatus(1);
        }
    }

    @Override
    public void onApiFinished() {
    }

    @Override
    public void onApiFailure(Exception e) {
        // Shows a short toast saying the follow failed, and leaves the views as they were.
        Toast.makeText(TaskExecutor.getContext(), "关注失败", Toast.LENGTH_SHORT).show();
    }
}
