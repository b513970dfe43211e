package cn.callalin.android.message.barcode;

import android.net.Uri;

import cn.callalin.android.core.api.BaseApiClient;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.core.api.exception.InternalException;

import com.alibaba.fastjson.JSONObject;

/**
 * The user service's detail of a user, asked for by the user's detail URL (its path and query, on
 * the API host).
 */
class UserDetailApi extends BaseApiClient {

    /**
     * Loads the detail behind url in the background and hands it to the callback.
     */
    static void requestDetail(String url, UserInfoCallback callback) {
        callback.url = url;
        CallbackDispatcher.execute(callback);
    }

    JSONObject getDetail(String url) throws InternalException {
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        return httpGet(query == null ? uri.getEncodedPath() : uri.getEncodedPath() + "?" + query).getData();
    }

    @Override
    protected String getApiHost() {
        return System.getProperty("callalin.api.host", "http://user.nav.example");
    }

    @Override
    protected String getSignKey() {
        return "YOUR_USER_SIGN_KEY";
    }
}
