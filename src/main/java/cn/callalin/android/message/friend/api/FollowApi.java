/*
 * HTTP client for the follow service. follow and unfollow post a userId and return the boolean
 * "data" field of the JSON reply. The follow-users fetch issues a GET with page parameters
 * appended to its path. Host, signing key and extra request parameters come from the overrides of
 * the base client at the bottom.
 */
package cn.callalin.android.message.friend.api;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.BaseApiClient;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.api.model.PageParams;
import cn.callalin.android.core.api.query.FieldParams;
import cn.callalin.android.core.http.NameValuePair;
import cn.callalin.android.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowApi extends BaseApiClient {
    public boolean follow(String userId) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("userId", userId));
        // Returns the server's "data" flag; request failures surface as the declared exceptions.
        return httpPost("/api/open/user-follow/follow.htm", params).getJsonObject().getBoolean("data");
    }

    public boolean unfollow(String userId) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("userId", userId));
        // Same request shape as follow, sent to the unfollow path.
        return httpPost("/api/open/user-follow/unfollow.htm", params).getJsonObject().getBoolean("data");
    }

    // 获取我关注的人列表
    public ApiResponse fetchMyFollowUsers(PageParams page) {
        // A new builder is created on each call because fetchFollowUsers appends page parameters
        // into it.
        return fetchFollowUsers(new StringBuilder("/api/open/user-follow/my-follow-users.htm"), page);
    }

    /**
     * Appends the page parameters to the given builder in place, then reads it as the request
     * path.
     */
    protected ApiResponse fetchFollowUsers(StringBuilder url, PageParams page) {
        FieldParams.appendPageParams(url, page);
        return httpGet(url.toString());
    }

    @Override
    protected String getApiHost() {
        // The system property "callalin.api.host", when set, replaces the default host.
        return System.getProperty("callalin.api.host", "http://social-api.example");
    }

    @Override
    protected String getSignKey() {
        return "YOUR_SIGN_KEY";
    }

    @Override
    protected Map<String, String> getExtraParams() {
        Map<String, String> extraParams = new HashMap<>();
        String authToken = null;
        // With no signed-in user, or an empty token, the map stays empty and no authToken entry is
        // added.
        final AuthUser user = AccountManager.getInstance().getUser();
        if (user != null) {
            authToken = user.getAuthToken();
        }
        if (StringUtils.isNotEmpty(authToken)) {
            extraParams.put("authToken", authToken);
        }
        return extraParams;
    }
}
