/*
 * Bridges ApiTransport to a DirectApiRequest by handing each call unchanged to the owner's
 * inherited httpGet or httpPost, so RequestExecutor can send without caching; the owner creates it
 * and passes itself in.
 */
package cn.callalin.android.ui.framework.http.request;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.List;

class DirectTransport implements ApiTransport {

    final DirectApiRequest owner;

    DirectTransport(DirectApiRequest owner) {
        this.owner = owner;
    }

    @Override
    public ApiResponse httpGet(String url) {
        return owner.httpGet(url);
    }

    @Override
    public ApiResponse httpPost(String url, List<NameValuePair> params) throws ApiException, HttpException, InternalException {
        return owner.httpPost(url, params);
    }

}
