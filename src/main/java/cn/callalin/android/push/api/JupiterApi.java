/*
 * Sends push statistics and the user's region features to the push API host over HTTP, using
 * BaseApiClient's httpGet and httpPost with the host and sign key supplied here. The single shared
 * instance comes from JupiterApiHolder through getInstance. reportPushStatus sends a GET with
 * pushId and the status name as query parameters. updatePersonalInfo packs the city and province
 * codes into a JSON object keyed by feature paths, posts it as one form field, and returns whether
 * the post completed without a listed exception. The nested PushStatus enum maps names back to
 * constants, falling back to ILLEGAL.
 */
package cn.callalin.android.push.api;

import android.net.Uri;

import cn.callalin.android.core.api.BaseApiClient;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送统计使用的Api
 */
public class JupiterApi extends BaseApiClient {

    /**
     * Package-private, so callers outside this package get the shared instance through getInstance
     * instead of constructing one.
     */
    JupiterApi() {}

    public static JupiterApi getInstance() {
        return JupiterApiHolder.instance;
    }

    /**
     * Reads the system property on every call and uses the default host whenever the property is
     * unset.
     */
    @Override
    protected String getApiHost() {
        // Tests point this at the stand-in server (stubs/server) through "callalin.api.host".
        return System.getProperty("callalin.api.host", "http://push-api.example");
    }

    @Override
    protected String getSignKey() {
        return "YOUR_SIGN_KEY";
    }

    /**
     * 上报推送状态
     */
    public void reportPushStatus(String pushId, PushStatus pushStatus) {
        String url = "/api/open/push/count.htm";
        Uri.Builder buildUpon = Uri.parse(url).buildUpon();
        buildUpon.appendQueryParameter("pushId", pushId);
        buildUpon.appendQueryParameter("pushStatus", pushStatus.name());
        // Nothing here catches a failure of httpGet; the request path becomes, for example,
        // /api/open/push/count.htm?pushId=42&pushStatus=OPEN.
        httpGet(buildUpon.toString());
    }

    /**
     * 上报用户所在城市和省份
     */
    public boolean updatePersonalInfo(String cityCode, String provinceCode) {
        // Returns false without sending only when both codes are empty; if just one is set, the
        // other is still put in the map under its feature key.
        if (StringUtils.isEmpty(cityCode) && StringUtils.isEmpty(provinceCode)) {
            return false;
        }
        Map<String, String> featureNameValueMap = new HashMap<String, String>();
        featureNameValueMap.put("/user/personal_info/city", cityCode);
        featureNameValueMap.put("/user/personal_info/province", provinceCode);
        return postFeatures(featureNameValueMap);
    }

    /**
     * 上报feature的通用方法
     */
    private boolean postFeatures(Map<String, String> featureNameValueMap) {
        if (CollectionUtils.isEmpty(featureNameValueMap)) {
            return false;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Example: {"/user/personal_info/city":"110105","/user/personal_info/province":"110000"}
        // is sent as the single form field "features".
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : featureNameValueMap.entrySet()) {
            if (entry == null) {
                continue;
            }

            jsonObject.put(entry.getKey(), entry.getValue());
        }
        params.add(new NameValuePair("features", jsonObject.toString()));
        // Returns true once httpPost returns; an API, HTTP or internal exception is logged and
        // turns the result into false.
        try {
            httpPost("/api/open/user/feature.htm", params);
            return true;
        } catch (ApiException e) {
            LogUtils.logException("Exception", e);
        } catch (HttpException e) {
            LogUtils.logException("Exception", e);
        } catch (InternalException e) {
            LogUtils.logException("Exception", e);
        }
        return false;
    }

    /**
     * 推送状态的枚举类
     */
    @Deprecated
    public enum PushStatus {
        /**
         * 收到推送
         */
        RECEIVE,
        /**
         * 用户打开推送
         */
        OPEN,
        /**
         * 用户忽略(收到但没有打开推送)
         */
        IGNORE,
        /**
         * 推送被禁用
         */
        DISABLE,
        /**
         * 非法状态,无法识别的名称也归为此项
         */
        ILLEGAL,
        /**
         * 再次打开
         */
        REOPEN;

        /**
         * Any exception from valueOf, such as for an unknown name or null, yields ILLEGAL;
         * matching is case-sensitive, so from("OPEN") gives OPEN but from("open") gives ILLEGAL.
         */
        public static PushStatus from(String name) {
            try {
                return PushStatus.valueOf(name);
            } catch (Exception e) {
                return PushStatus.ILLEGAL;
            }
        }

    }

}
