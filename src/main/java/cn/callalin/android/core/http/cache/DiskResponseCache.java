/*
 * Stores HTTP cache entries as Java-serialized files in one directory, one file per url, named by
 * DefaultCacheKeyGenerator. get and put share the instance lock, so within one instance a read
 * never sees a half-written file. initialize must run first so that the directory exists.
 */
package cn.callalin.android.core.http.cache;

import cn.callalin.android.core.api.cache.impl.DefaultCacheKeyGenerator;
import cn.callalin.android.core.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * One serialized CacheEntry per url, named by the url's md5.
 */
public class DiskResponseCache implements ResponseCache {
    private final File dir;

    public DiskResponseCache(File dir) {
        this.dir = dir;
    }

    @Override
    public void initialize() {
        dir.mkdirs();
    }

    @Override
    public synchronized CacheEntry get(String url) {
        File file = fileFor(url);
        // A missing file is a miss; so is any read or cast failure below, which is logged.
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (CacheEntry) in.readObject();
        } catch (Exception e) {
            LogUtils.error("DiskResponseCache", e);
            return null;
        }
    }

    @Override
    public synchronized void put(String url, CacheEntry entry) {
        // Overwrites any earlier entry for the url; write failures are logged and not thrown.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileFor(url)))) {
            out.writeObject(entry);
        } catch (Exception e) {
            LogUtils.error("DiskResponseCache", e);
        }
    }

    private File fileFor(String url) {
        // A new generator per call; the key it makes from the url becomes the file name.
        return new File(dir, new DefaultCacheKeyGenerator().generate(url));
    }
}
