/*
 * Queued by LocationUtils.init to run the throttled IP lookup off the caller's thread.
 */
package cn.callalin.android.core.location;

final class IpLocateTask implements Runnable {
    @Override
    public void run() {
        LocationUtils.requestIpLocation();
    }
}
