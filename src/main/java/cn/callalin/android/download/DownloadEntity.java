/*
 * Holds the record of one download: the request parameters, length counters, status, store path,
 * headers and timestamps, on top of IdEntity. createFromRequest turns a client
 * DownloadManager.Request into a fresh entity. It derives a MIME type from the URL when the
 * request names none, serialises headers to JSON and stamps the start time. EnqueueTask then
 * inserts the entity and reads its id. Status, lengths, finish time and etag are left at their
 * defaults here and are set later through the setters.
 */
package cn.callalin.android.download;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.callalin.android.core.db.IdEntity;
import cn.callalin.android.download.client.DownloadManager;

import com.alibaba.fastjson.JSON;

public class DownloadEntity extends IdEntity {
    private String title;

    private String url;

    private int allowNetworkType;

    private String downloadGroup;

    private String mimeType;

    private int downloadStatus;

    private long contentLength;

    private long downloadedLength;

    private String storePath;

    /**
     * JSON text of the request's header collection; it stays null when the request had none or an
     * empty one.
     */
    private String headers;

    /**
     * Milliseconds from System.currentTimeMillis, set when createFromRequest builds the entity.
     */
    private long startTime;

    private long finishTime;

    private String etag;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAllowNetworkType() {
        return allowNetworkType;
    }

    public void setAllowNetworkType(int networkType) {
        this.allowNetworkType = networkType;
    }

    public String getDownloadGroup() {
        return downloadGroup;
    }

    public void setDownloadGroup(String downloadGroup) {
        this.downloadGroup = downloadGroup;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public static DownloadEntity createFromRequest(DownloadManager.Request request) {
        DownloadEntity entity = new DownloadEntity();
        entity.allowNetworkType = request.allowNetworkType;
        entity.title = request.title;
        entity.url = request.url;
        entity.downloadGroup = request.downloadGroup;
        entity.mimeType = request.mimeType;
        if (TextUtils.isEmpty(entity.mimeType)) {
            // 如果没有显式指定 mime，尝试自己从地址中看是否带有扩展名
            String extension = FileUtils.getFileExtension(entity.url);
            if (!TextUtils.isEmpty(extension)) {
                // getFileExtension keeps the dot, so substring(1) drops it: ".apk" becomes "apk".
                // MimeTypeMap returns null for unknown extensions, which leaves mimeType null.
                entity.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
            }
        }
        // May be empty here; EnqueueTask then fills it in from the URL before inserting.
        entity.storePath = request.storePath;
        // An empty header collection is treated like null, so no "[]"-style JSON is stored.
        if (request.headers != null && !request.headers.isEmpty()) {
            entity.headers = JSON.toJSONString(request.headers);
        }
        entity.startTime = System.currentTimeMillis();
        return entity;
    }
}
