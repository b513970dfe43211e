/*
 * ApiRequest that parses the response into a model class chosen by the caller.
 */
package cn.callalin.android.ui.framework.http.request;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.ui.framework.http.callback.ResultCallback;
import cn.callalin.android.ui.framework.http.model.BaseErrorModel;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class ModelRequest<T> extends ApiRequest<T> {

    private final Class<T> modelClass;

    public ModelRequest(int requestMethod, String apiHost,
                        String url, String signKey,
                        Map<String, String> queryParams,
                        Map<String, String> extraParams,
                        ResultCallback<T> callback,
                        Class<T> modelClass) {
        super(requestMethod, apiHost, url, signKey, queryParams, extraParams, callback);
        this.modelClass = modelClass;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T parseResponse(ApiResponse response) {
        T model = null;
        try {
            // Models extending BaseErrorModel are built by fastjson from the whole response JSON
            // object; any other class is built by response.getData.
            if (BaseErrorModel.class.isAssignableFrom(modelClass)) {
                model = JSON.toJavaObject(response.getJsonObject(), modelClass);
            } else {
                model = response.getData(modelClass);
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return model;
    }

}
