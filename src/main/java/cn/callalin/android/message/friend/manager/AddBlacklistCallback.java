/*
 * Async request started when a user is added to the local blacklist. It unfollows that user on the
 * server, then refreshes the friend list through the receiver's manager.
 */
package cn.callalin.android.message.friend.manager;

import cn.callalin.android.core.api.async.ApiCallback;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class AddBlacklistCallback implements ApiCallback {
    final BlacklistReceiver outer;
    final String userId;

    AddBlacklistCallback(BlacklistReceiver outer, String userId) {
        this.outer = outer;
        this.userId = userId;
    }

    @Override
    public Object request() throws ApiException, HttpException, InternalException {
        return unfollowUser();
    }

    public Boolean unfollowUser() throws ApiException, HttpException, InternalException {
        // The manager's single FollowApi client sends the request.
        return outer.manager.api.unfollow(userId);
    }

    @Override
    public void onApiFailure(Exception e) {
    }

    @Override
    public void onApiSuccess(Object result) {
        onResult((Boolean) result);
    }

    @Override
    public void onApiFinished() {
    }

    @Override
    public void onApiStarted() {
    }

    public void onResult(Boolean result) {
        // The refresh runs on any successful response, true or false. On failure nothing
        // refreshes, and the local blacklist keeps the added id.
        outer.manager.refresh();
    }
}
