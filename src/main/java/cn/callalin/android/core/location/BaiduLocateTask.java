/*
 * Runnable posted by LocationUtils.requestLocation that starts one Baidu location request and
 * hands its outcome back through shared state. It creates the client, publishes it in clients[0]
 * so the waiting thread can stop it on timeout, and attaches a BaiduLocationListener that writes
 * results[0] and counts down the latch. The waiter reads the two one-slot arrays after the latch
 * opens or times out.
 */
package cn.callalin.android.core.location;

import cn.callalin.android.core.config.CallalinConfig;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.concurrent.CountDownLatch;

final class BaiduLocateTask implements Runnable {

    final LocationClient[] clients;
    final LocationInfo[] results;
    final CountDownLatch latch;

    BaiduLocateTask(LocationClient[] clients,
                    LocationInfo[] results,
                    CountDownLatch latch) {
        this.clients = clients;
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void run() {
        LocationClient locationClient = new LocationClient(CallalinConfig.getContext());
        // Published before start so a timed-out waiter can stop the client even if no callback has
        // arrived yet.
        clients[0] = locationClient;
        BDLocationListener locationListener = new BaiduLocationListener(this, locationClient);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption locationClientOption = new LocationClientOption();
        // GPS is off, coordinates come back as gcj02, and the address type requests the city,
        // district and province fields that convertLocation reads.
        locationClientOption.setOpenGps(false);
        locationClientOption.setProdName("callalin");
        locationClientOption.setAddrType("all");
        locationClientOption.setCoorType("gcj02");
        locationClient.setLocOption(locationClientOption);
        locationClient.start();
        locationClient.requestLocation();
    }
}
