/*
 * Asks for the city code of the device's IP through IpCityCodeCallable and blocks until the answer
 * arrives. It logs the elapsed time, stores and persists a non-empty code through
 * LocationUtils.setIpCityCode, and returns whether it got one. Exceptions from the wait propagate
 * to LocationUtils.requestIpLocation, which logs them.
 */
package cn.callalin.android.core.location;

import cn.callalin.android.core.EventLogger;
import cn.callalin.android.core.config.IpCityCodeCallable;
import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

final class IpLocateCallable implements Callable {
    @Override
    public Object call() throws InterruptedException, ExecutionException {
        return fetchCityCode();
    }

    public Boolean fetchCityCode() throws InterruptedException, ExecutionException {
        long startTime = System.currentTimeMillis();
        // get() blocks this thread until the submitted callable finishes or fails, so the measured
        // time includes the whole lookup.
        String result = CallalinConfig.submit(new IpCityCodeCallable()).get();
        LocationUtils.logLocateTime("IP定位", startTime);
        LogUtils.i("hadeslee", "IP定位耗时:" + (System.currentTimeMillis() - startTime) + "ms,结果：" + result);
        if (StringUtils.isNotEmpty(result)) {
            LocationUtils.setIpCityCode(result, true);
            EventLogger.logCoreAction("获取IP转CityCode成功");
            return true;
        } else {
            EventLogger.logCoreAction("获取IP转CityCode为空");
            return false;
        }
    }
}
