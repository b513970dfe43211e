/*
 * Share kinds paired with the integer codes passed to ShareSDK's setShareType. parseType scans all
 * constants and returns null when none matches, for example 3, which no constant uses.
 */
package cn.callalin.android.share.refactor;

public enum ShareType {
    SHARE_TEXT(1),
    SHARE_IMAGE(2),
    SHARE_WEBPAGE(4),
    SHARE_MUSIC(5),
    SHARE_VIDEO(6),
    SHARE_APPS(7),
    SHARE_FILE(8),
    SHARE_EMOJI(9),;

    private int type = 4;

    ShareType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static ShareType parseType(int type) {
        for (ShareType shareType : ShareType.values()) {
            if (shareType.getType() == type) {
                return shareType;
            }
        }
        return null;
    }
}
