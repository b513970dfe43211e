package cn.callalin.android.core.location;

/**
 * Queued from init and by LocationRefreshReceiver; refreshLocation blocks up to 60 seconds and
 * throws on the UI thread.
 */
final class LocationRefreshTask implements Runnable {
    @Override
    public void run() {
        LocationUtils.refreshLocation();
    }
}
