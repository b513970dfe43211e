package cn.callalin.android.core.download;

import java.io.File;

public interface DownloadListener2 {
    /**
     * 文件总长度
     * @param length 长度
     */
    void onTotalLength(int length);

    /**
     * 更新进度
     * @param downloadedSize 已经下载的大小
     */
    void onProgress(int downloadedSize);

    /**
     * 文件下载完成
     * @param file 文件
     */
    void onComplete(File file);

    /**
     * 下载失败
     */
    void onFailed();
}
