/*
 * Makes a FileStorage on a folder given by path, creating the folder and its parents when they
 * don't exist.
 */
package cn.callalin.android.core.api.cache.impl;

import cn.callalin.android.core.api.cache.CacheStorage;

import java.io.File;
import java.io.IOException;

public class FileStorageBuilder {
    private String directory;

    public FileStorageBuilder setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    /**
     * Fails when the folder can't be made.
     */
    public CacheStorage build() throws IOException {
        // setDirectory must be called first, because new File with a null path throws a
        // NullPointerException.
        File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create cache directory " + directory);
        }
        return new FileStorage(dir);
    }
}
