/*
 * Dispatches messages that reach the download service. Codes 1 and 2 add or remove the sender's
 * reply messenger in the service's client list, and codes 3 and 4 are rebroadcast to those
 * clients.
 */
package cn.callalin.android.download.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class ServiceHandler extends Handler {
    /**
     * Weak, so a pending handler does not keep the service alive; once the service is collected,
     * incoming messages are dropped.
     */
    WeakReference<DownloadService> serviceRef;

    public ServiceHandler(DownloadService service) {
        super();
        this.serviceRef = new WeakReference<DownloadService>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        DownloadService service = serviceRef.get();
        if (service == null) return;

        switch (msg.what) {
            case 1: {
                service.clients.add(msg.replyTo);
                break;
            }
            case 2: {
                service.clients.remove(msg.replyTo);
                break;
            }
            case 3:
            case 4: {
                Log.i("DownloadManager", "DownloadService received msg from QueueManager: " + System.currentTimeMillis());
                // The looper recycles msg after this method returns, so a copy is what gets
                // broadcast.
                service.broadcastMessage(Message.obtain(msg));
                break;
            }
            default:
                super.handleMessage(msg);
        }
    }
}
