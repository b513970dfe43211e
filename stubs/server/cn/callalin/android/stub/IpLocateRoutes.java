/*
 * Stand-in for the ip-locate service (test source root): answers the city code of the address a
 * request comes from, from the addresses the test placed in cities.
 */
package cn.callalin.android.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IpLocateRoutes {
    public static final String CITY_CODE = "/api/open/ip/city-code.htm";

    private final Map<String, String> cityCodes = new ConcurrentHashMap<>();

    public static IpLocateRoutes install(StandInServer server) {
        IpLocateRoutes routes = new IpLocateRoutes();
        server.route(CITY_CODE, call -> {
            JSONObject data = new JSONObject();
            data.put("cityCode", routes.cityCodes.get(call.remoteAddress));
            return data;
        });
        return routes;
    }

    /**
     * Places an address (e.g. "127.0.0.1") in the city with this code.
     */
    public void setCity(String address, String cityCode) {
        cityCodes.put(address, cityCode);
    }
}
