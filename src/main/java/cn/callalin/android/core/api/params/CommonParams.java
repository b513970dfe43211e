/*
 * Gathers device, app, location and user values for outgoing requests and attaches them to a URL,
 * either as query parameters or as a fragment. defaultParams reads the helper classes and every
 * registered ParamProvider into an insertion-ordered map, and buildParams adds the path to it.
 * appendParams picks one of two routes. In merge mode it rewrites the URL through buildUrl and
 * mergeQueryParams, where values already on the URL win. Otherwise it appends an _appinfo JSON
 * block, plus an optional _config, after '#'. The providers map is static, so every caller shares
 * it, and the shown code does not synchronize it.
 */
package cn.callalin.android.core.api.params;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.callalin.android.core.CorePrefs;
import cn.callalin.android.core.config.NameProvider;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.data.CityNameCodeMapping;
import cn.callalin.android.core.deviceid.DeviceIdUtils;
import cn.callalin.android.core.location.LocationInfo;
import cn.callalin.android.core.location.LocationUtils;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.DeviceInfo;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.NetworkUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.UrlUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CommonParams {
    /**
     * Insertion order is kept, so providers are read in the order they were registered. Their
     * values are put after all built-in keys, so a provider named like a built-in key replaces
     * that value.
     */
    private static Map<String, ParamProvider> providers = new LinkedHashMap<String, ParamProvider>();

    /**
     * The name becomes the parameter key. Registering the same name again replaces the earlier
     * provider.
     */
    public static void addProvider(String name, ParamProvider paramProvider) {
        providers.put(name, paramProvider);
    }

    public static void removeProvider(String name) {
        providers.remove(name);
    }

    /**
     * In merge mode the caller's builder is rewritten in place, params are used and config is
     * ignored; a null or empty url is left untouched. Otherwise params are ignored, only path and
     * config are used, and url must be non-null because it is dereferenced at once.
     */
    public static void appendParams(StringBuilder url, String path, Map<String, String> params, boolean mergeExchangeToUrl, JSONObject config) {
        if (mergeExchangeToUrl) {
            if (url != null && url.length() != 0) {
                String newUrl = buildUrl(url.toString(), path, params);
                // The builder is cleared and refilled so the caller's own StringBuilder carries
                // the merged URL.
                url.delete(0, url.length()).append(newUrl);
            }
        } else {
            // The first '#' decides the separator: "a" gives "a#_appinfo=...", "a#" gives
            // "a#_appinfo=...", and "a#x=1" gives "a#x=1&_appinfo=...".
            if (url.indexOf("#") == -1) {
                url.append("#");
            } else if (url.indexOf("#") != url.length() - 1) {
                url.append("&");
            }
            url.append(buildAppInfo(path, config));
        }
    }

    /**
     * 合并原始url的参数与新增的参数
     *
     * @param url               原始url，会解析出已经存在的参数
     * @param path              path参数
     * @param customParamMaps   业务方自定义的参数
     */
    private static String buildUrl(String url, String path, Map<String, String> customParamMaps) {
        // Precedence rises in three steps: common values first, then caller values overwrite them,
        // then mergeQueryParams lets values already on the URL overwrite both.
        Map<String, String> params = buildParams(path);

        //把业务方自定义的额外参数加入
        if (CollectionUtils.isNotEmpty(customParamMaps)) {
            for (Map.Entry<String, String> entry : customParamMaps.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        // Reserved names are only logged here; they stay in the map and still reach the URL.
        if (params.containsKey("_config") || params.containsKey("_appinfo")) {
            LogUtils.e("someuser", "参数里面不允许带有_config或者_appinfo");
        }

        return mergeQueryParams(url, params);
    }

    /**
     * 为了确定一个url上能凑齐所有的参数 url上的参数优先
     */
    public static String mergeQueryParams(String url, Map<String, String> params) {
        // With an empty url or no params, the url comes back unchanged. Note that the params map
        // passed in is modified below.
        if (StringUtils.isEmpty(url) || CollectionUtils.isEmpty(params)) {
            return url;
        }
        Uri uri = Uri.parse(url);

        //添加原本存在的参数
        Set<String> existParamNames = uri.getQueryParameterNames();
        // Existing URL values overwrite the same keys in params. For a repeated name only its
        // first value is kept, so "?a=1&a=2" ends up as a single a=1.
        if (CollectionUtils.isNotEmpty(existParamNames)) {
            for (String name : existParamNames) {
                params.put(name, uri.getQueryParameter(name));
            }
        }

        //重新构建成url
        Uri.Builder builder = new Uri.Builder()
                .scheme(uri.getScheme())
                .encodedAuthority(uri.getEncodedAuthority())
                .path(uri.getPath())
                .encodedFragment(uri.getEncodedFragment());
        // Query order follows the iteration order of params. For maps from buildParams that is
        // insertion order, with names found only on the URL added at the end.
        for (String s : params.keySet()) {
            builder.appendQueryParameter(s, params.get(s));
        }
        return builder.toString();
    }

    private static String buildAppInfo(String path, JSONObject config) {
        StringBuilder sb = new StringBuilder();
        // Each value is URL-encoded before the map becomes JSON, but the JSON text itself is
        // appended unencoded. _config, in contrast, is encoded as a whole string.
        JSONObject jsonObject = new JSONObject(encodeParams(path));
        sb.append("_appinfo=").append(jsonObject.toString());
        if (config != null) {
            sb.append("&_config=").append(UrlUtils.encode(config.toString(), "UTF-8"));
        }

        return sb.toString();
    }

    private static HashMap<String, String> encodeParams(String path) {
        HashMap<String, String> params = buildParams(path);
        // Only values of existing keys are replaced, so the map's structure never changes while it
        // is iterated and no ConcurrentModificationException arises.
        for (Map.Entry entry : params.entrySet()) {
            params.put((String) entry.getKey(), UrlUtils.encode((String) entry.getValue(), "UTF-8"));
        }
        return params;
    }

    /**
     * 构建请求需要的通用参数
     *
     * @param path 命令path
     * @return 通用参数
     */
    public static HashMap<String, String> buildParams(String path) {
        // Each call builds a fresh map, so callers may change it freely.
        HashMap<String, String> params = defaultParams();
        params.put("", path);
        return params;
    }

    public static HashMap<String, String> defaultParams() {
        // The variable is typed HashMap but holds a LinkedHashMap, so keys come out in the order
        // they are put.
        HashMap<String, String> params = new LinkedHashMap<String, String>();

        String vendor = DeviceInfo.getVendor();
        String renyuan = DeviceInfo.getRenyuan();
        String version = DeviceInfo.getVersion();
        String imei = DeviceIdUtils.getImei();
        String system = DeviceInfo.getSystem();
        String device = DeviceInfo.getDevice();
        String operator = DeviceInfo.getOperator();
        String appName = DeviceInfo.getAppName();
        String productCategory = DeviceInfo.getProductCategory();
        String product = DeviceInfo.getProduct();
        DisplayMetrics dm = CursorUtils.getDisplayMetrics();

        params.put("_platform", "android");
        params.put("", "");
        params.put("_appName", appName);
        params.put("_product", product);
        params.put("_vendor", vendor);
        params.put("_renyuan", renyuan);
        params.put("_version", version);
        params.put("_system", system);
        params.put("_manufacturer", Build.MANUFACTURER);
        params.put("_systemVersion", Build.VERSION.RELEASE);
        params.put("_device", device);
        params.put("_imei", imei);
        params.put("_productCategory", productCategory);
        params.put("_operator", operator);
        params.put("_androidId", DeviceIdUtils.getAndroidId());
        params.put("_mac", DeviceIdUtils.getImei());
        params.put("_appUser", DeviceIdUtils.getDeviceId());
        params.put("_pkgName", TaskExecutor.getPkgName());
        params.put("_screenDpi", String.valueOf(dm.density));
        params.put("_screenWidth", String.valueOf(dm.widthPixels));
        params.put("_screenHeight", String.valueOf(dm.heightPixels));
        params.put("_network", NetworkUtils.getNetworkType());
        params.put("_launch", String.valueOf(TaskExecutor.getLaunchCount()));
        params.put("_firstTime", TaskExecutor.getFirstTime());
        params.put("_apiLevel", String.valueOf(DeviceInfo.getApiLevel()));

        // _userCity is added only when a city provider is set, and it carries the mapped code for
        // that provider's name, not the name.
        NameProvider nameProvider = TaskExecutor.getUserCityProvider();
        if (nameProvider != null) {
            params.put("_userCity", CityNameCodeMapping.getCityCode(nameProvider.getName()));
        }
        params.put("", getCachedPhone());

        // The location keys are added only when a location is known. _cityCode and _gpsCity both
        // carry the same city code.
        LocationInfo locationInfo = LocationUtils.getLocation();
        if (locationInfo != null) {
            params.put("_gpsType", "baidu");
            params.put("_cityName", locationInfo.getCityName());
            params.put("_cityCode", locationInfo.getCityCode());
            params.put("_gpsCity", locationInfo.getCityCode());
            params.put("_longitude", String.valueOf(locationInfo.getLongitude()));
            params.put("_latitude", String.valueOf(locationInfo.getLatitude()));
        }

        String ipCityCode = LocationUtils.getIpCityCode();

        // _ipCity is left out when no IP city code is available.
        if (StringUtils.isNotEmpty(ipCityCode)) {
            params.put("_ipCity", String.valueOf(ipCityCode));
        }

        Set<Map.Entry<String, ParamProvider>> entrySet = providers.entrySet();
        for (Map.Entry<String, ParamProvider> entry : entrySet) {
            String value = entry.getValue().getValue();
            // A provider returning null leaves any earlier value for its key in place.
            if (value != null) {
                params.put(entry.getKey(), value);
            }
        }

        return params;
    }

    /**
     * Uses the encoded number stored in CorePrefs first. When none is stored, it reads the line
     * number and encodes it. Only a non-empty result is stored, so later calls retry the read, and
     * the method returns "" while no number is available.
     */
    private static String getCachedPhone() {
        String encryptedPhone = CorePrefs.getEncryptPhone();

        if (StringUtils.isEmpty(encryptedPhone)) {
            String phone = readPhoneNumber();
            encryptedPhone = xorEncode(phone);
            if (!StringUtils.isEmpty(encryptedPhone)) {
                CorePrefs.setEncryptPhone(encryptedPhone);
            }
        }

        return encryptedPhone;
    }

    /**
     * 读取手机号码。目前只读取正常的手机号长度，不对手机号正确性做过多验证
     */
    private static String readPhoneNumber() {
        // Reads the line number through the TelephonyManager obtained from TaskExecutor's context.
        TelephonyManager telephonyManager = (TelephonyManager) TaskExecutor.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String phone = telephonyManager.getLine1Number();

        // Only the length is checked: "1234567890" (10 characters) yields "", while any string of
        // 11 or more characters is returned as read.
        if (StringUtils.isEmpty(phone) || phone.length() < 11) {
            return "";
        }

        return phone;
    }

    /**
     * Each input byte is XORed with the key byte at the same index modulo the key length, so for a
     * key of k bytes, input byte i uses key byte i % k and the key repeats. Empty input and any
     * exception both give "".
     */
    private static String xorEncode(String input) {
        if (StringUtils.isEmpty(input)) {
            return "";
        }
        try {
            byte[] b1 = input.getBytes("UTF-8");
            byte[] b2 = "XOR_KEY_PLACEHOLDER".getBytes("UTF-8");
            byte[] b3 = new byte[b1.length];
            for (int i = 0; i < b1.length; i++) {
                b3[i] = (byte) (b1[i] ^ b2[i % b2.length]);
            }

            StringBuilder builder = new StringBuilder();
            for (byte b : b3) {
                builder.append(String.format("", b));
            }

            return builder.toString();
        } catch (Exception e) {
            LogUtils.w("", e);
        }
        return "";
    }
}
