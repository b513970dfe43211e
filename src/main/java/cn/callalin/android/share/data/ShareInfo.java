/*
 * Deprecated mutable holder for share content: body text, headline and subtitle, link and title,
 * image and icon URLs, an image URL array and an app key. Each field is a plain nullable string or
 * array with a getter and a setter, except appKey, which can only be set.
 */
package cn.callalin.android.share.data;

import cn.callalin.android.core.utils.StringUtils;

@Deprecated
public class ShareInfo {

    private String content;
    private String headline;
    private String subtitle;
    private String imageUrl;
    private String url;
    private String title;
    private String appKey;
    private String[] imageUrls;
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getHeadline() {
        return headline;
    }

    /**
     * Joins headline and subtitle with one space, using "" for an empty part; headline "A" with an
     * empty subtitle gives "A ", and two empty parts give a single space.
     */
    public String getDisplayText() {
        return (StringUtils.isEmpty(headline) ? "" : headline)
                + " "
                + (StringUtils.isEmpty(subtitle) ? "" : subtitle);
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    /**
     * Stores the caller's array reference as given, so later changes to that array show through
     * getImageUrls.
     */
    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }
}
