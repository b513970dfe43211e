/*
 * Sends one stored batch of logs to the endpoint. upload loads a batch, converts it to records and
 * then to JSON bytes, and posts them with a new LogUploader. It deletes stored logs only after a
 * successful send.
 */
package cn.callalin.android.core.stat.oort.upload;

import cn.callalin.android.core.stat.oort.api.LogUploader;
import cn.callalin.android.core.stat.oort.convert.LogConverter;
import cn.callalin.android.core.stat.oort.storage.LogStorage;
import cn.callalin.android.core.stat.oort.model.LogRecord;
import cn.callalin.android.core.stat.oort.model.OortLogEntity;
import cn.callalin.android.core.utils.CollectionUtils;

import java.io.IOException;
import java.util.List;

/**
 * 日志上传的客户端。
 * 用来把日志对象转换为最终请求并发送，转换使用convert工具类
 */
public class UploadClient {

    /**
     * 上传日志的服务端地址
     */
    private final String endpoint;

    public UploadClient(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * 从数据库查找上传，然后删除已经成功上传的日志，删除数据库里的日志对象。
     *
     * @throws java.io.IOException 上传失败时
     */
    public void upload() throws IOException {
        List<OortLogEntity> logEntitys = LogStorage.getInstance().loadBatch();
        if (!CollectionUtils.isEmpty(logEntitys)) {
            // The last entity's id marks how far deletion goes once the send succeeds. An empty
            // batch never reaches this line, so get is never called on a list of size zero.
            long lastId = logEntitys.get(logEntitys.size() - 1).getId();
            List<LogRecord> logRecords = LogConverter.toLogRecords(logEntitys);
            LogUploader uploader = new LogUploader(endpoint);
            boolean uploadSuccess = uploader.upload(LogConverter.toJsonBytes(logRecords));
            if (uploadSuccess) {
                LogStorage.getInstance().deleteUpTo(lastId);
            } else {
                // Nothing is deleted on failure, so the same logs stay in storage for a later
                // call.
                throw new IOException("日志发送失败");
            }
        }
    }
}
