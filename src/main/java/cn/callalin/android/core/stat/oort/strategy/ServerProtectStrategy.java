/*
 * Answers whether uploading may proceed. NONE and BY_CLIENT_CONFIG always return true, while
 * BY_REMOTE_CONFIG reads the ConfigManager flag afresh on each call.
 */
package cn.callalin.android.core.stat.oort.strategy;

import cn.callalin.android.core.config.ConfigManager;

public enum ServerProtectStrategy {
    NONE {
        @Override
        public boolean couldUpload() {
            return true;
        }
    },
    BY_CLIENT_CONFIG {
        @Override
        public boolean couldUpload() {
            return true;
        }
    },
    BY_REMOTE_CONFIG {
        @Override
        public boolean couldUpload() {
            return ConfigManager.getInstance().isOortProtectEnabled();
        }
    };

    public abstract boolean couldUpload();
}
