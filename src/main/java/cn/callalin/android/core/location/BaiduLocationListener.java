/*
 * Callback that settles one BaiduLocateTask. A valid fix is converted, cached and persisted, then
 * stored in the task's result slot. Location type 62 sets LocationUtils.userDenied and stops; any
 * other invalid fix is retried up to five times, with at least 1.1 s between requests. Every
 * outcome ends in finishLocate, which releases the thread waiting in requestLocation.
 */
package cn.callalin.android.core.location;

import cn.callalin.android.core.EventLogger;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

class BaiduLocationListener implements BDLocationListener {
    final BaiduLocateTask task;
    final LocationClient client;
    /**
     * Number of retries already issued for this client; reaching 5 ends the attempt without a
     * result.
     */
    long retryCount;
    /**
     * Time of the last retry request; it starts at 0, so the first retry never sleeps.
     */
    long lastRequestTime;

    BaiduLocationListener(BaiduLocateTask task, LocationClient client) {
        this.task = task;
        this.client = client;
        retryCount = 0;
        lastRequestTime = 0;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        LogUtils.d("HadesLee", "onReceiveLocation:" + bdLocation.getLocType());
        if (LocationUtils.isValidLocation(bdLocation)) {
            EventLogger.logCoreAction("百度定位-定位成功");
            LocationInfo locationInfo = LocationUtils.convertLocation(bdLocation);
            LocationUtils.updateLocation(locationInfo, true);
            task.results[0] = locationInfo;
            finishLocate();
        } else {
            // Type 62 is treated as the user refusing location, so the listener finishes at once
            // instead of retrying.
            if (bdLocation.getLocType() == 62) {
                LocationUtils.userDenied = true;
                EventLogger.logCoreAction("百度定位-用户禁止");
                finishLocate();
            } else {
                LogUtils.d("HadesLee", "retry............" + retryCount);
                if (retryCount < 5) { // 最多重试5次
                    retryCount += 1;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Keeps retries at least 1100 ms apart: if the previous request went out 300
                    // ms ago, the delay is 1100 - 300 = 800 ms.
                    long shouldDelay = 1000 + 100 - (currentTimeMillis - lastRequestTime);
                    if (shouldDelay > 0) {
                        MiscUtils.sleep(shouldDelay);
                    }
                    lastRequestTime = System.currentTimeMillis();
                    client.requestLocation();
                } else {
                    finishLocate();
                }
            }
        }
    }

    /**
     * Clearing clients[0] tells requestLocation that the client is already stopped; counting down
     * last releases the waiter only after the stop.
     */
    private void finishLocate() {
        task.clients[0] = null;
        client.stop();
        task.latch.countDown();
    }
}
