/*
 * Stand-in for the outside Baidu location SDK (no registry serves it). No radio, GPS or network:
 * while started, each requestLocation() reports to the registered listeners, on the caller's
 * thread, the location set with setStubLocation (by a test or the start). With none set it reports
 * nothing, as a device still waiting for a fix, and the caller's wait runs out.
 */
package com.baidu.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static volatile BDLocation stubLocation;

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private volatile boolean started;
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    /**
     * The location every client reports from now on; null for none.
     */
    public static void setStubLocation(BDLocation location) {
        stubLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (!started) {
            return;
        }
        BDLocation location = stubLocation;
        if (location == null) {
            return;
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
