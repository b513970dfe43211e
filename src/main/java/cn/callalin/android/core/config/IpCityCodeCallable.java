package cn.callalin.android.core.config;

import cn.callalin.android.core.api.BaseApiClient;

import java.util.concurrent.Callable;

/**
 * Asks the ip-locate service for the city of the address the request comes from; gives its city
 * code, or null when the service names none.
 */
public class IpCityCodeCallable extends BaseApiClient implements Callable<String> {
    @Override
    public String call() throws Exception {
        return httpGet("/api/open/ip/city-code.htm").getData().getString("cityCode");
    }

    @Override
    protected String getApiHost() {
        return System.getProperty("callalin.api.host", "http://ip-locate.example");
    }

    @Override
    protected String getSignKey() {
        return "YOUR_IP_LOCATE_SIGN_KEY";
    }
}
