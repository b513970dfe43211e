/*
 * Hosts the download queue in a sticky Android service. Started intents carrying an action and a
 * task id become calls on a lazily created DownloadQueueManager, and bound clients receive a
 * Messenger whose handler is a ServiceHandler. The same handler is given to the queue manager,
 * which posts status and progress messages to it. broadcastMessage sends a message to each
 * registered client Messenger and drops any client whose send fails. onDestroy stops the workers
 * and clears the handler's pending callbacks, which also ends the progress loop.
 */
package cn.callalin.android.download.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

public class DownloadService extends Service {
    /**
     * Client Messengers to broadcast to; a client is removed as soon as a send to it fails.
     */
    ArrayList<Messenger> clients = new ArrayList<Messenger>();
    private DownloadQueueManager queueManager;
    private Handler handler;
    /**
     * Built in the constructor around the handler so that onBind can return its binder.
     */
    final Messenger messenger;

    public DownloadService() {
        handler = new ServiceHandler(this);
        messenger = new Messenger(handler);
    }

    void broadcastMessage(Message msg) {
        Log.i("DownloadManager", "DownloadService sendMessage msg :" + msg.getData() + " " + System.currentTimeMillis());
        // Iterate from the end so that removing a dead client at index i does not shift clients
        // still to be visited. A message can be queued once, so each client gets its own copy.
        for (int i = clients.size() - 1; i >= 0; i--) {
            try {
                clients.get(i).send(Message.obtain(msg));
            } catch (RemoteException e) {
                Log.i("DownloadManager", "DownloadService sendMessage msg error index:" + i + " msg:" + msg.getData() + " " + System.currentTimeMillis());
                clients.remove(i);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("DownloadManager", "DownloadService onCreate");
    }

    @Override
    public void onDestroy() {
        Log.i("DownloadManager", "DownloadService onDestroy");
        if (this.queueManager != null) {
            queueManager.shutdown();
        }

        // Removing all callbacks and messages ends the ProgressRunnable chain, which would
        // otherwise post itself again every 2500 ms.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        queueManager = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // With START_STICKY the system recreates a killed service with a null intent; handleIntent
        // still creates the queue manager, which then reloads stored tasks.
        return START_STICKY;
    }

    void createQueueManagerIfNeeded() {
        if (this.queueManager == null) {
            Log.i("DownloadManager", "DownloadService createQueueManagerIfNeeded");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int threadCount = prefs.getInt("PREFS_THREAD_COUNT", 3); // default 3 threads
            // Stored counts outside 1 to 3 fall back to 3; for example, 0 and 5 both give three
            // workers.
            if (threadCount <= 0 || threadCount > 3) {
                threadCount = 3;
            }
            queueManager = new DownloadQueueManager(this, threadCount, handler);
        }

    }

    void handleIntent(Intent intent) {
        createQueueManagerIfNeeded();

        if (intent != null) {
            Log.i("DownloadManager", "DownloadService handleIntent intent:." + intent);
            String action = intent.getAction();

            // A network change carries no task id. Every other action needs PARAM_TASK_ID, and a
            // missing id (-1) or an unknown action makes the intent do nothing.
            if ("ACTION_NETWORK_CHANGE".equals(action)) {
                Log.i("DownloadManager", "DownloadService ACTION_NETWORK_CHANGE is received.");
                queueManager.networkStatusChanged();
            } else {
                long taskId = intent.getLongExtra("PARAM_TASK_ID", -1);
                Log.i("DownloadManager", "DownloadService passed in taskId :" + taskId);
                if (taskId != -1) {
                    if ("ACTION_ENQUEUE".equals(action)) {
                        Log.i("DownloadManager", "DownloadService ACTION_ENQUEUE action");
                        queueManager.addTask(taskId);
                    } else if ("ACTION_PAUSE".equals(action)) {
                        queueManager.pauseTask(taskId);
                    } else if ("ACTION_RESUME".equals(action)) {
                        queueManager.resumeTask(taskId);
                    } else if ("ACTION_REMOVE".equals(action)) {
                        queueManager.removeTask(taskId);
                    } else if ("ACTION_RESTART".equals(action)) {
                        queueManager.restartTask(taskId);
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

}
