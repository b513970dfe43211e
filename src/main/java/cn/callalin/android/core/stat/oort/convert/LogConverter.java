/*
 * Turns stored log entities into upload records and serializes record lists into UTF-8 JSON bytes.
 * UploadClient calls toLogRecords on a loaded batch, then passes the result to toJsonBytes.
 */
package cn.callalin.android.core.stat.oort.convert;

import cn.callalin.android.core.stat.oort.model.LogRecord;
import cn.callalin.android.core.stat.oort.model.OortLogEntity;
import cn.callalin.android.core.utils.CollectionUtils;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LogConverter {
    // 转LogRecord列表
    public static List<LogRecord> toLogRecords(List<OortLogEntity> logEntitys) {
        // Makes one record per entity, in list order, leaving out the entity id. When
        // CollectionUtils reports the input empty, the result is an empty list rather than null.
        List<LogRecord> logRecords = new ArrayList<>();
        if (!CollectionUtils.isEmpty(logEntitys)) {
            for (OortLogEntity entity : logEntitys) {
                logRecords.add(new LogRecord(
                        entity.getLogGroup(),
                        entity.getLogEvent(),
                        entity.getLogProperties(),
                        entity.getLogTimeStamp(),
                        entity.getLogDuration()));
            }
        }
        return logRecords;
    }

    // 转为JSON字节数组
    public static byte[] toJsonBytes(List<LogRecord> logRecords) throws UnsupportedEncodingException {
        // Empty input skips fastjson and sends the literal "[]", so the body is a JSON array in
        // both branches.
        if (CollectionUtils.isEmpty(logRecords)) {
            return "[]".getBytes("UTF-8");
        } else {
            return JSON.toJSON(logRecords).toString().getBytes("UTF-8");
        }
    }
}
