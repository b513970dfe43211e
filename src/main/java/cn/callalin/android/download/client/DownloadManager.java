package cn.callalin.android.download.client;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import cn.callalin.android.download.DownloadDatabase;
import cn.callalin.android.download.DownloadEntity;
import cn.callalin.android.download.FileUtils;
import cn.callalin.android.download.service.DownloadService;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client entry of the download module: database work runs on a single background thread, results
 * come back on the main thread, and task changes are sent to DownloadService as intents.
 */
public class DownloadManager {
    /**
     * Every task status, one bit each; RequestFilter.statusFlags is matched against these.
     */
    public static final int[] STATUS_VALUES = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512};

    private static DownloadManager instance;

    final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DownloadManager(Context context) {
        this.context = context;
        DownloadDatabase.init(context);
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores the request and starts it; the callback gets the new task id.
     */
    public void enqueue(Request request, Callback<Long> callback) {
        EnqueueTask task = new EnqueueTask();
        task.manager = this;
        task.request = request;
        task.listener = callback;
        executor.execute(task);
    }

    public void query(RequestFilter filter, Callback<List<DownloadEntity>> callback) {
        executor.execute(new QueryTask(this, filter, callback));
    }

    /**
     * Binds the client to DownloadService; once connected it receives progress and status changes.
     */
    public void registerClient(DownloadClient client) {
        context.bindService(new Intent(context, DownloadService.class), client, Context.BIND_AUTO_CREATE);
    }

    public void unregisterClient(DownloadClient client) {
        client.unregister();
        context.unbindService(client);
    }

    public void pauseDownload(long taskId) {
        sendAction("ACTION_PAUSE", taskId);
    }

    public void resumeDownload(long taskId) {
        sendAction("ACTION_RESUME", taskId);
    }

    public void deleteDownload(Long taskId) {
        sendAction("ACTION_REMOVE", taskId);
    }

    private void sendAction(String action, long taskId) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(action);
        intent.putExtra("PARAM_TASK_ID", taskId);
        context.startService(intent);
    }

    /**
     * The file name is the md5 of the url, followed by the url's extension when it looks like one.
     */
    String buildStorePath(String url) {
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        String extension = FileUtils.getFileExtension(url);
        String name = FileUtils.md5(url) + (FileUtils.isValidExtension(extension) ? extension : "");
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Delivers value to the callback on the main thread; a null callback is skipped.
     */
    void postResult(Callback callback, Object value) {
        if (callback != null) {
            handler.post(new CallbackTask(this, callback, value));
        }
    }

    /**
     * What to download. allowNetworkType is a mask: 1 Wi-Fi, 2 mobile.
     */
    public static class Request implements Parcelable {
        public static final Creator<Request> CREATOR = new RequestCreator();

        public int allowNetworkType = 3;
        public String title;
        public String url;
        public String downloadGroup;
        public String mimeType;
        public String storePath;
        public List<Header> headers;

        public Request() {
        }

        Request(Parcel in) {
            allowNetworkType = in.readInt();
            title = in.readString();
            url = in.readString();
            downloadGroup = in.readString();
            mimeType = in.readString();
            storePath = in.readString();
            headers = in.createTypedArrayList(Header.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(allowNetworkType);
            dest.writeString(title);
            dest.writeString(url);
            dest.writeString(downloadGroup);
            dest.writeString(mimeType);
            dest.writeString(storePath);
            dest.writeTypedList(headers);
        }

        /**
         * One extra request header, stored with the task as JSON.
         */
        public static class Header implements Parcelable {
            public static final Creator<Header> CREATOR = new HeaderCreator();

            public String name;
            public String value;

            public Header() {
            }

            Header(Parcel in) {
                name = in.readString();
                value = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(value);
            }
        }
    }
}
