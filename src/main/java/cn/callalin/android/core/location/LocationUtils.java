/*
 * Holds process-wide location state: the last Baidu location, an optional test-mode override, the
 * IP-derived city code and the user-denied flag, with the values persisted in the
 * "_location_prefs" preferences. init restores the persisted values, registers a refresh broadcast
 * receiver and queues a Baidu refresh and, if enabled, an IP lookup. requestLocation blocks on a
 * latch while BaiduLocateTask and BaiduLocationListener fill a result slot. Writes to the cached
 * values go through tryLock, so a write that meets a held lock is dropped rather than delayed. The
 * class also computes geodesic distances on the WGS-84 ellipsoid.
 */
package cn.callalin.android.core.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import cn.callalin.android.core.EventLogger;
import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.data.CityNameCodeMapping;
import cn.callalin.android.core.throttle.IntervalThrottler;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.core.utils.StringUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class LocationUtils {

    public static final String TAG = LocationUtils.class.getSimpleName();
    /**
     * Guarded by initLock and set on the first successful init; later calls return early.
     */
    private static boolean initialized;
    private static final ReentrantLock initLock = new ReentrantLock();

    // location cache
    private static volatile LocationInfo cachedLocation;
    /**
     * Returned by getLocation only in test mode, where it takes precedence over cachedLocation.
     */
    private static volatile LocationInfo latestLocation;
    /**
     * Shared by updateLocation and loadCachedLocation; both use tryLock, so a contended call skips
     * its work.
     */
    private static final ReentrantLock cacheLock = new ReentrantLock();

    // ip cache
    private static volatile String ipCityCode;
    private static final ReentrantLock ipLock = new ReentrantLock();

    /**
     * Set to true by BaiduLocationListener when it receives location type 62.
     */
    static volatile boolean userDenied;

    public static void setLatestLocation(LocationInfo latestLocation) {
        LocationUtils.latestLocation = latestLocation;
    }

    public static boolean isUserDenied() {
        return userDenied;
    }

    /**
     * Empty or null codes are not written, so a failed lookup never erases a stored code.
     */
    private static void saveIpCityCode(String ipCityCode) {
        if (StringUtils.isNotEmpty(ipCityCode)) {
            SharedPreferences prefs = CallalinConfig.getContext().getSharedPreferences("_location_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ipCityCode", ipCityCode);
            editor.apply();
        }
    }

    private static String loadIpCityCode() {
        SharedPreferences prefs = CallalinConfig.getContext().getSharedPreferences("_location_prefs", Context.MODE_PRIVATE);
        String ipCityCode = prefs.getString("ipCityCode", "");
        if (StringUtils.isNotEmpty(ipCityCode)) {
            LogUtils.d("hadeslee", "有缓存的ipCityCode");
        } else {
            // An empty stored code becomes null, which matches the value of an unset ipCityCode.
            ipCityCode = null;
        }
        return ipCityCode;
    }

    public static String getIpCityCode() {
        return ipCityCode;
    }

    private static void saveLocationCache(LocationInfo locationInfo) {
        if (locationInfo != null) {
            SharedPreferences prefs = CallalinConfig.getContext().getSharedPreferences("_location_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("hasBaiduLocation", true);
            editor.putString("address", locationInfo.getAddress());
            editor.putString("cityCode", locationInfo.getCityCode());
            editor.putString("cityName", locationInfo.getCityName());
            editor.putString("resultTime", locationInfo.getResultTime());
            // Doubles are stored as strings and parsed back with a 0 default, so an unparsable
            // value loads as 0.
            editor.putString("longitude", String.valueOf(locationInfo.getLongitude()));
            editor.putString("latitude", String.valueOf(locationInfo.getLatitude()));
            editor.putString("radius", String.valueOf(locationInfo.getRadius()));
            editor.putString("province", locationInfo.getProvince());
            editor.putString("district", locationInfo.getDistrict());
            editor.apply();
        }
    }

    private static LocationInfo loadCachedLocation() {
        LocationInfo locationInfo = null;
        // If updateLocation holds the lock, this returns null instead of waiting, and init then
        // seeds cachedLocation with null.
        if (cacheLock.tryLock()) {
            try {
                SharedPreferences prefs = CallalinConfig.getContext().getSharedPreferences("_location_prefs", Context.MODE_PRIVATE);
                if (prefs.getBoolean("hasBaiduLocation", false)) {
                    LogUtils.d("hadeslee", "有缓存的百度位置");
                    locationInfo = new LocationInfo();
                    locationInfo.setResultTime(prefs.getString("resultTime", ""));
                    locationInfo.setLongitude(MiscUtils.parseDoubleOrDefault(prefs.getString("longitude", "0"), 0D));
                    locationInfo.setLatitude(MiscUtils.parseDoubleOrDefault(prefs.getString("latitude", "0"), 0D));
                    locationInfo.setRadius(MiscUtils.parseDoubleOrDefault(prefs.getString("radius", "0"), 0D));
                    locationInfo.setAddress(prefs.getString("address", ""));
                    locationInfo.setProvince(prefs.getString("province", ""));
                    locationInfo.setCityName(prefs.getString("cityName", ""));
                    locationInfo.setCityCode(prefs.getString("cityCode", ""));
                    locationInfo.setDistrict(prefs.getString("district", ""));
                } else {
                    LogUtils.d("hadeslee", "没有缓存位置");
                }
            } finally {
                cacheLock.unlock();
            }
        }
        return locationInfo;
    }

    /**
     * 同步请求百度定位，必须在非UI线程上调用
     *
     * @param waitMillis 等待时长（毫秒），必须在0-120秒之间
     * @return 定位结果，失败或超时为null
     */
    public static LocationInfo requestLocation(long waitMillis) {
        if (UiUtils.isMainThread()) {
            throw new RuntimeException("LocationUtils.requestLocation 必须在非UI线程上调用");
        }
        if (waitMillis < 0 || waitMillis > 120 * 1000) {
            throw new RuntimeException("等待时长必须在0-120秒之间");
        }
        long startTime = System.currentTimeMillis();
        CountDownLatch latch = new CountDownLatch(1);
        // One-slot holders shared with BaiduLocateTask and its listener, which fill them on
        // another thread.
        final LocationClient[] clients = new LocationClient[1];
        final LocationInfo[] result = new LocationInfo[1];
        CallalinConfig.post(new BaiduLocateTask(clients, result, latch));
        try {
            // The boolean result of await is ignored; success, failure and timeout are told apart
            // only by result[0].
            latch.await(waitMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogUtils.e("默认替换", e);
        } finally {
            // A non-null client means finishLocate has not run (it clears the slot), so the client
            // is stopped here after a timeout or interrupt.
            if (clients[0] != null) {
                clients[0].stop();
            }
        }
        // Null covers a timeout, user denial and five failed retries alike.
        if (result[0] == null) {
            EventLogger.logCoreAction("百度定位-定位失败");
        }
        logLocateTime("百度定位", startTime);
        return result[0];
    }

    /**
     * Buckets the elapsed time for the event log; for example, 1500 ms fails the 500 and 1000
     * checks and logs "小于2秒".
     */
    static void logLocateTime(String tag, long startTime) {
        long endTime = System.currentTimeMillis();
        String message;
        long total = endTime - startTime;
        if (total < 500) {
            message = "获取" + tag + "定位小于0.5秒";
        } else if (total < 1000) {
            message = "获取" + tag + "定位小于1秒";
        } else if (total < 2000) {
            message = "获取" + tag + "定位小于2秒";
        } else if (total < 3000) {
            message = "获取" + tag + "定位小于3秒";
        } else if (total < 4000) {
            message = "获取" + tag + "定位小于4秒";
        } else if (total < 5000) {
            message = "获取" + tag + "定位小于5秒";
        } else if (total < 10000) {
            message = "获取" + tag + "定位小于10秒";
        } else {
            message = "获取" + tag + "定位大于10秒";
        }

        EventLogger.logCore(message);
    }

    /**
     * Outside test mode this is the cached Baidu location, which may be the restored persisted
     * copy or null.
     */
    public static LocationInfo getLocation() {
        if (CallalinConfig.isTestMode()) {
            if (latestLocation != null) {
                return latestLocation;
            }
        }
        return cachedLocation;
    }

    /**
     * Waits up to 60 s, so it must run on a worker thread, where requestLocation allows it; only a
     * non-null result replaces and persists the cache.
     */
    static void refreshLocation() {
        long startTime = System.currentTimeMillis();
        LocationInfo locationInfo = requestLocation(1000 * 60);
        LogUtils.d("hadeslee", "百度定位耗时:" + (System.currentTimeMillis() - startTime) + "ms,结果：" + locationInfo);
        if (locationInfo != null) {
            updateLocation(locationInfo, true);
        }
    }

    public static void init() {
        // A caller that finds the lock held skips init entirely rather than waiting for it.
        if (initLock.tryLock()) {
            try {
                if (initialized) {
                    LogUtils.d(TAG, "already initialized");
                    return;
                }
                // The flag is set before the lock is released, so only one caller runs the setup
                // below.
                initialized = true;
            } finally {
                initLock.unlock();
            }
            CallalinConfig.getApplication().registerReceiver(
                    refreshReceiver,
                    new IntentFilter("cn.callalin.android.core.location.ACTION_TRY_TO_LOCATE"));
            // Restores the persisted values into memory without saving them again (doSave false),
            // before the refresh tasks can overwrite them.
            LocationInfo locationInfo = loadCachedLocation();
            updateLocation(locationInfo, false);
            String ipCityCode = loadIpCityCode();
            setIpCityCode(ipCityCode, false);
            // Both tasks run through CallalinConfig.execute, since refreshLocation blocks and
            // refuses to run on the UI thread.
            CallalinConfig.execute(new LocationRefreshTask());
            if (CallalinConfig.isIpLocateEnabled()) {
                CallalinConfig.execute(new IpLocateTask());
            }
        }
    }

    static void requestIpLocation() {
        // The throttler is keyed "ip-locate", so this name is shared by all callers.
        IntervalThrottler throttler = IntervalThrottler.getInstance(CallalinConfig.getContext(), "ip-locate");
        try {
            throttler.execute(new IpLocateCallable());
        } catch (Exception e) {
            EventLogger.logCoreAction("获取IP转CityCode失败");
            LogUtils.e("默认替换", e);
        }
    }

    /**
     * A null location clears the in-memory cache, while saveLocationCache leaves the stored copy
     * as it is; if the lock is held, the update is dropped.
     */
    static void updateLocation(LocationInfo locationInfo, boolean doSave) {
        if (cacheLock.tryLock()) {
            try {
                LocationUtils.cachedLocation = locationInfo;
                if (doSave) {
                    saveLocationCache(locationInfo);
                }
            } finally {
                cacheLock.unlock();
            }
        }
    }

    /**
     * Both coordinates must exceed 1 degree, so a fix at 0,0 is rejected and goes down the retry
     * path.
     */
    static boolean isValidLocation(BDLocation bdLocation) {
        return bdLocation != null && bdLocation.getLongitude() > 1 && bdLocation.getLatitude() > 1;
    }

    static LocationInfo convertLocation(BDLocation bdLocation) {
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.setAddress(bdLocation.getAddrStr());
        // When the city name ends in "直辖县级行政单位" the district becomes the city name, and the city
        // code is looked up from that name.
        if (StringUtils.isNotEmpty(bdLocation.getCity()) && bdLocation.getCity().endsWith("直辖县级行政单位")) {
            locationInfo.setCityName(bdLocation.getDistrict());
        } else {
            locationInfo.setCityName(bdLocation.getCity());
        }
        locationInfo.setCityCode(CityNameCodeMapping.getCityCode(locationInfo.getCityName()));
        locationInfo.setDistrict(bdLocation.getDistrict());
        locationInfo.setLatitude(bdLocation.getLatitude());
        locationInfo.setLongitude(bdLocation.getLongitude());
        locationInfo.setProvince(bdLocation.getProvince());
        locationInfo.setRadius(bdLocation.getRadius());
        locationInfo.setResultTime(bdLocation.getTime());
        return locationInfo;
    }

    /**
     * Same tryLock rule as updateLocation: a call that meets a held lock is dropped, and a null
     * code clears memory without touching storage.
     */
    public static void setIpCityCode(String ipCityCode, boolean doSave) {
        if (ipLock.tryLock()) {
            try {
                LocationUtils.ipCityCode = ipCityCode;
                if (doSave) {
                    saveIpCityCode(ipCityCode);
                }
            } finally {
                ipLock.unlock();
            }
        }
    }

    /**
     * Created during class initialization and registered once by init for the ACTION_TRY_TO_LOCATE
     * broadcast.
     */
    private static BroadcastReceiver refreshReceiver = new LocationRefreshReceiver();

    /**
     * 计算两点间的距离（米），参数为经纬度（度）；results[1]、results[2]存放起止方位角
     */
    private static void computeGeodesicDistance(double lat1, double lon1,
                                               double lat2, double lon2, float[] results) {
        // 椭球长半轴、短半轴，按Vincenty公式迭代
        double a = 6378137.0;
        double b = 6356752.3142;
        // Flattening of the ellipsoid, about 1/298.257.
        double f = (a - b) / a;
        // Second eccentricity squared, used below to derive u2 from the azimuth term.
        double aSqMinusBSqOverBSq = (a * a - b * b) / (b * b);
        final double radiansPerDegree = Math.PI / 180.0;
        final double degreesPerRadian = 180.0 / Math.PI;
        // L is the longitude difference in radians and the starting value of lambda.
        double L = radiansPerDegree * lon2 - radiansPerDegree * lon1;
        // Reduced latitudes on the auxiliary sphere, tan U = (1 - f) tan(latitude).
        double U1 = Math.atan((1 - f) * Math.tan(radiansPerDegree * lat1));
        double U2 = Math.atan((1 - f) * Math.tan(radiansPerDegree * lat2));
        double sinU1 = Math.sin(U1);
        double cosU1 = Math.cos(U1);
        double sinU2 = Math.sin(U2);
        double cosU2 = Math.cos(U2);
        double cosU1cosU2 = cosU1 * cosU2;
        double sinU1sinU2 = sinU1 * sinU2;
        double lambda = L;
        double sigma = 0.0;
        double sinLambda = 0.0;
        double cosLambda = 0.0;
        double deltaSigma = 0.0;
        double u4 = 0.0;
        // Iterates lambda for at most 20 rounds; if it has not converged by then, the last values
        // are used as they stand.
        for (int iteration = 0; iteration < 20; iteration++) {
            cosLambda = Math.cos(lambda);
            sinLambda = Math.sin(lambda);
            double t1 = cosU2 * sinLambda;
            double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            double sinSigma = Math.sqrt(t1 * t1 + t2 * t2);
            double cosSigma = sinU1sinU2 + cosU1cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            // sinSigma is 0 for coincident points, so the division is skipped.
            double sinAlpha = sinSigma == 0 ? 0.0 : cosU1cosU2 * sinLambda / sinSigma;
            double cosSqAlpha = 1 - sinAlpha * sinAlpha;
            // cosSqAlpha is 0 for a path along the equator, so this term is set to 0 instead of
            // dividing.
            double cos2SigmaM = cosSqAlpha == 0 ? 0.0 : cosSigma - 2 * sinU1sinU2 / cosSqAlpha;
            double u2 = cosSqAlpha * aSqMinusBSqOverBSq;
            // u4 and u are the series coefficients A and B in the distance formula; c is the
            // correction used to update lambda.
            u4 = 1 + u2 / 16384 * (4096 + u2 * (-768 + u2 * (320 - 175 * u2)));
            double u = u2 / 1024 * (256 + u2 * (-128 + u2 * (74 - 47 * u2)));
            double c = f / 16.0 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            double cos2Sigma = cos2SigmaM * cos2SigmaM;
            deltaSigma = u
                    * sinSigma
                    * (cos2SigmaM + (u / 4)
                    * (cosSigma * (-1 + 2 * cos2Sigma) - (u / 6) * cos2SigmaM
                    * (-3 + 4 * sinSigma * sinSigma)
                    * (-3 + 4 * cos2Sigma)));
            double lambdaP = lambda;
            lambda = L + (1 - c) * f * sinAlpha
                    * (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
            // Stops once the relative change is below 1e-12; for identical points lambda stays 0,
            // the ratio is NaN, and the loop runs all 20 rounds.
            if (Math.abs((lambda - lambdaP) / lambda) < 1.0E-12) {
                break;
            }
        }
        // Distance is b * A * (sigma - deltaSigma); for identical points sigma and deltaSigma are
        // 0, so the result is 0.
        results[0] = (float) ((b * u4) * (sigma - deltaSigma));

        // Bearings are filled only when the array has room: results[1] is the initial bearing and
        // results[2] the final bearing, both in degrees.
        if (results.length > 1) {
            float angle = (float) Math.atan2(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);
            results[1] = (float) (angle * degreesPerRadian);
            if (results.length > 2) {
                angle = (float) Math.atan2(cosU1 * sinLambda, -sinU1 * cosU2 + cosU1 * sinU2 * cosLambda);
                results[2] = (float) (angle * degreesPerRadian);
            }
        }
    }

    private static void computeDistanceChecked(double latitude1, double longitude1,
                                               double latitude2, double longitude2, float[] results) {
        // Ensures results[0] exists before the calculation writes to it.
        if (results == null || results.length < 1) {
            throw new IllegalArgumentException("results is null or has length < 1");
        }

        computeGeodesicDistance(latitude1, longitude1, latitude2, longitude2, results);
    }

    /**
     * Returns only the distance in metres; the one-element array means no bearings are computed.
     */
    public static float distanceBetween(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] results = new float[1];
        computeDistanceChecked(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }

}
