/*
 * Starts and cancels single-stream APK downloads, one DownloadThread per URL. Each start creates a
 * fresh file in the APK cache directory, registers the thread, and runs it through TaskExecutor.
 * Stopping sets the thread's cancel flag and forgets it. Both the notification receiver and
 * InstallLauncher call stopDownload.
 */
package cn.callalin.android.core.download;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadTaskManager {
    private static DownloadTaskManager instance = new DownloadTaskManager();
    private Map<String, DownloadThread> tasks = new HashMap<String, DownloadThread>();

    public static synchronized DownloadTaskManager getInstance(){
        return instance;
    }

    public void startDownload(String url) {
        if (tasks.containsKey(url)) {
            stopDownload(url);
        }
        File dir = new File(getCacheDir());
        if(!dir.exists()){
            dir.mkdir();
        }
        // Naming the file by the current time in milliseconds gives each attempt its own file, so
        // a restart writes a new file rather than reusing an earlier one.
        File apkFile = new File(getCacheDir(), System.currentTimeMillis() + ".apk");
        try {
            apkFile.createNewFile();
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
        DownloadThread thread = new DownloadThread(url, apkFile);
        tasks.put(url, thread);
        TaskExecutor.startThread(thread);
    }

    public void stopDownload(String url) {
        if (tasks.containsKey(url) && tasks.get(url) != null) {
            tasks.get(url).cancel();
            tasks.remove(url);
        }
    }

    public static String getCacheDir(){
        if (StorageUtils.getExternalDir() != null) {
            // Prefers the external directory; when that is null, falls back to cache/apk under the
            // internal directory.
            return StorageUtils.getExternalDir() + "/apk";
        } else {
            return StorageUtils.getInternalDir() + "/cache/apk";
        }
    }

}
