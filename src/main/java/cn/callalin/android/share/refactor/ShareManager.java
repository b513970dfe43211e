/*
 * Process-wide entry point for sharing. One ShareManager, reached through getInstance, holds the
 * ShareExecutor that does the work and an enabled flag that init sets after starting ShareSDK. The
 * constructor installs a DefaultShareExecutor bound to this manager, and setExecutor can replace
 * it. Params is the Parcelable bundle that callers fill and hand to the executor: share content,
 * target channel, share type, tag and an extra string that defaults to "{}".
 */
package cn.callalin.android.share.refactor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.share.refactor.execution.DefaultShareExecutor;
import cn.callalin.android.share.refactor.execution.ShareExecutor;
import cn.sharesdk.framework.ShareSDK;

public class ShareManager {

    /**
     * Starts false; only init sets it true, and nothing here clears it.
     */
    private boolean enabled;
    private ShareExecutor executor = null;

    /**
     * Package-private so outside code goes through getInstance; the single instance lives in
     * ShareManagerHolder.
     */
    ShareManager() {
        setExecutor(new DefaultShareExecutor(this));
    }

    public static ShareManager getInstance() {
        return ShareManagerHolder.instance;
    }

    public ShareExecutor getExecutor() {
        return executor;
    }

    /**
     * A null argument leaves the current executor in place.
     */
    public void setExecutor(@NonNull ShareExecutor executor) {
        if (executor != null) {
            this.executor = executor;
        }
    }

    /**
     * Call once in the main process when the app starts: sets up ShareSDK and enables sharing.
     */
    public void init(Context context) {
        ShareSDK.initSDK(context);
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The image and thumbnail bitmaps have no setters here and are not written to the Parcel, so a
     * Params rebuilt from a Parcel has both null.
     */
    public static class Params implements Parcelable {
        private String iconUrl;

        private String imageUrl;

        private Bitmap image;

        private Bitmap thumbnail;

        private String title;

        private String text;

        private String url;

        private String tag;

        /**
         * Null until setChannel; it must be set before fetching or sharing.
         */
        private ShareChannel channel;

        private ShareType shareType = ShareType.SHARE_TEXT;

        /**
         * Stays "{}" unless setExtra receives a non-empty string.
         */
        private String extra = "{}";

        public Params() {
            this.tag = "default";
        }

        /**
         * A null or empty tag falls back to "default", the same as the no-arg constructor.
         */
        public Params(@Nullable String tag) {
            this.tag = tag;
            if (StringUtils.isEmpty(this.tag)) {
                this.tag = "default";
            }
        }

        public void setTitle(@Nullable String title) {
            this.title = title;
        }

        public void setText(@Nullable String text) {
            this.text = text;
        }

        public void setImageUrl(@Nullable String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIconUrl(@Nullable String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setUrl(@Nullable String url) {
            this.url = url;
        }

        public void setChannel(@NonNull ShareChannel channel) {
            this.channel = channel;
        }

        public void setShareType(@NonNull ShareType shareType) {
            this.shareType = shareType;
        }

        /**
         * An empty string is ignored, keeping the previous value, which starts as "{}".
         */
        public void setExtra(@NonNull String extra) {
            if (!StringUtils.isEmpty(extra)) {
                this.extra = extra;
            }
        }

        /**
         * Same value as getExtra; DefaultShareExecutor sends it as the request's share data.
         */
        @Deprecated
        public String getLegacyExtra() {
            return getExtra();
        }

        public Bitmap getThumbnail() {
            return thumbnail;
        }

        public Bitmap getImage() {
            return image;
        }

        public String getExtra() {
            return extra;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getUrl() {
            return url;
        }

        public ShareChannel getChannel() {
            return channel;
        }

        public ShareType getShareType() {
            return shareType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the Parcel constructor's read order exactly; enums
            // are written as ordinals with -1 for null, and the bitmaps are skipped.
            dest.writeString(this.tag);
            dest.writeString(this.title);
            dest.writeString(this.text);
            dest.writeString(this.imageUrl);
            dest.writeString(this.iconUrl);
            dest.writeString(this.url);
            dest.writeInt(this.channel == null ? -1 : this.channel.ordinal());
            dest.writeInt(this.shareType == null ? -1 : this.shareType.ordinal());
            dest.writeString(this.extra);
        }

        protected Params(Parcel in) {
            this.tag = in.readString();
            this.title = in.readString();
            this.text = in.readString();
            this.imageUrl = in.readString();
            this.iconUrl = in.readString();
            this.url = in.readString();
            int tmpChannel = in.readInt();
            // Ordinals follow declaration order, so reordering ShareChannel or ShareType constants
            // would map values wrongly between a Parcel written before the change and one read
            // after it; -1 restores null.
            this.channel = tmpChannel == -1 ? null : ShareChannel.values()[tmpChannel];
            int tmpShareType = in.readInt();
            this.shareType = tmpShareType == -1 ? null : ShareType.values()[tmpShareType];
            this.extra = in.readString();
        }

        public static final Creator<Params> CREATOR = new ShareParamsCreator();

    }
}
