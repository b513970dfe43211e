package cn.callalin.android.core.api.cache;

import java.io.File;

/**
 * The api cache folder under the app's storage root.
 */
class CacheDirs {

    /**
     * Null when there is no root or the folder can't be made, which turns caching off.
     */
    static File getDirectory(File storageRoot) {
        if (storageRoot == null) {
            return null;
        }
        File dir = new File(storageRoot, "api_cache");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
