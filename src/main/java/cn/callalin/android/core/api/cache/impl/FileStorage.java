/*
 * Keeps each cache entry as its own file, named by the key, inside one folder. put turns an entry
 * into JSON and get turns it back into a CacheEntry. Every method is synchronized on the instance,
 * so one storage never reads a file while it is half written. Two instances over the same folder
 * share no lock.
 */
package cn.callalin.android.core.api.cache.impl;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.cache.CacheEntry;
import cn.callalin.android.core.api.cache.CacheStorage;
import cn.callalin.android.core.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;

/**
 * One JSON file per key: {"response":{...},"expireTime":ms,"checkTime":ms}.
 */
class FileStorage implements CacheStorage {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final File dir;

    FileStorage(File dir) {
        this.dir = dir;
    }

    @Override
    public synchronized CacheEntry get(String key) {
        // The key is used directly as the file name, so a key must be a valid file name, as a hex
        // md5 string is.
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The array is sized by the file length. The loop repeats because one read may return
            // fewer bytes. It stops early at end of stream, and then only the bytes read are
            // decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Any parse failure throws into the catch below and is reported as a miss. A missing
            // expireTime or checkTime reads as 0.
            JSONObject json = JSON.parseObject(new String(bytes, 0, read, UTF_8));
            CacheEntry entry = new CacheEntry();
            entry.setResponse(new ApiResponse(json.getJSONObject("response")));
            entry.setExpireTime(json.getLongValue("expireTime"));
            entry.setCheckTime(json.getLongValue("checkTime"));
            return entry;
        } catch (Exception e) {
            // An unreadable entry counts as a miss.
            LogUtils.error("FileStorage", e);
            return null;
        }
    }

    @Override
    public synchronized void put(String key, CacheEntry entry) {
        JSONObject json = new JSONObject();
        json.put("response", entry.getResponse().getJsonObject());
        json.put("expireTime", entry.getExpireTime());
        json.put("checkTime", entry.getCheckTime());
        // Opening the stream truncates any older file for the key. A failed write is rethrown
        // unchecked, so unlike get, a failed put reaches the caller.
        try (OutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(json.toJSONString().getBytes(UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized void remove(String key) {
        // The result of delete is ignored, so removing a missing key does nothing.
        new File(dir, key).delete();
    }
}
