/*
 * Plain holder of five strings with getters and setters. A ShareBaseRequest whose getDataClass
 * returns this class yields an instance of it from Response.getData.
 */
package cn.callalin.android.share.refactor.http.response.data;

/**
 * The share content the server gives for a share place and channel (the reply's data).
 */
public class ShareData {
    /**
     * Every field stays null until its setter runs, and nothing here checks or defaults them, so
     * readers must handle null for any field the reply left out.
     */
    private String shareWords;
    private String description;
    private String url;
    private String imageUrl;
    private String iconUrl;

    public String getShareWords() {
        return shareWords;
    }

    public void setShareWords(String shareWords) {
        this.shareWords = shareWords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
