/*
 * Stand-in for the outside Baidu location SDK (no registry serves it): receives what a
 * LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
