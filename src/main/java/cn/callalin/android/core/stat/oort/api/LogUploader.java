/*
 * API client that posts one serialized log payload to the receiver endpoint of a host derived from
 * the profile name, and reports success as a boolean instead of throwing.
 */
package cn.callalin.android.core.stat.oort.api;

import android.text.TextUtils;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.BaseApiClient;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.utils.LogUtils;

import com.alibaba.fastjson.JSONException;

public class LogUploader extends BaseApiClient {

    private String profileName;

    public LogUploader(String profileName) {
        if (TextUtils.isEmpty(profileName)) {
            throw new IllegalArgumentException("must set profile name");
        }
        this.profileName = profileName;
    }

    @Override
    protected String getApiHost() {
        // The callalin.api.host system property overrides the default, which puts the profile name
        // into the host template.
        return System.getProperty("callalin.api.host", String.format("http://%1$s.oort-shipper.example", profileName));
    }

    @Override
    protected String getSignKey() {
        return "YOUR_SIGN_KEY";
    }

    public boolean upload(byte[] data) {
        ApiResponse response = null;
        try {
            response = httpPost("/api/open/receiver/send.htm", data, true);
        } catch (ApiException e) {
            LogUtils.error("默认替换", e);
        } catch (HttpException e) {
            LogUtils.error("默认替换", e);
        } catch (InternalException e) {
            LogUtils.error("默认替换", e);
        } catch (JSONException e) {
            LogUtils.error("默认替换", e);
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
        // Every exception is logged and swallowed, so true means only that httpPost returned a
        // response, and any failure gives false.
        return response != null;
    }
}
