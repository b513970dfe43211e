/*
 * Serializable record of a downloadable resource: key, url, file size, md5 checksum, version and a
 * presentationSecond value.
 */
package cn.callalin.android.jiakao.uygur.data;

import java.io.Serializable;

public class ResData implements Serializable {
    private static final long serialVersionUID = 1;
    public long fileSize;
    public String key;
    public String md5;
    public int presentationSecond;
    public String url;
    public int version;
}
