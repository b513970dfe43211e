/*
 * Client side of a Messenger link to the download service. When bound, it wraps the service binder
 * and sends a what=1 message carrying its own Messenger in replyTo. It is marked connected only if
 * that send succeeds. Replies reach IncomingHandler, which calls onProgress, onStatusChange and
 * onComplete; these are empty hooks a subclass can override. unregister sends what=2 with the same
 * replyTo while connected.
 */
package cn.callalin.android.download.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.callalin.android.download.DownloadProgress;
import cn.callalin.android.download.DownloadStatusChange;

import java.util.List;

public class DownloadClient implements ServiceConnection {
    private Messenger clientMessenger;    //客户端的Messenger，作用是把它传递给服务端，以便服务端进行回调
    private Messenger serviceMessenger;        //服务端的Messenger，作用是客户端利用其Messenger向服务端发生消息
    private boolean connected;

    public DownloadClient() {
        // Handler's no-argument constructor binds to the current thread's Looper, so this must be
        // built on a thread that has one; replies are then dispatched there.
        clientMessenger = new Messenger(new IncomingHandler(this));
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        serviceMessenger = new Messenger(binder);
        try {
            Message msg = Message.obtain(null, 1);    //定义一个Message
            msg.replyTo = clientMessenger;    //将客户端的Messenger赋值给Message的replyTo属性
            serviceMessenger.send(msg);    //发送消息
            connected = true;
        } catch (RemoteException e) {
            connected = false;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        connected = false;
        serviceMessenger = null;
    }

    /**
     * Sends only while connected. A RemoteException clears connected but keeps serviceMessenger,
     * so later calls become no-ops.
     */
    protected void unregister() {
        if (connected && serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, 2);
                msg.replyTo = clientMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                connected = false;
            }
        }
    }

    public void onProgress(List<DownloadProgress> progresses) {}

    public void onStatusChange(DownloadStatusChange statusChange) {}

    public void onComplete(long taskId) {}
}
