/*
 * Mutable holder for one row of the album list, filled through the four-argument constructor or
 * the setters. The getters return the fields as they were set.
 */
package cn.callalin.android.album.library.model;

/**
 * One album of the album list: a media store bucket, or the synthetic all-images album (id -1).
 */
public class AlbumItem {

    private long id;
    /**
     * Kept apart from id; nothing here keeps the two in step.
     */
    private long bucketId;
    private String name;
    private int count;
    private String coverPath;

    public AlbumItem() {
    }

    /**
     * This leaves bucketId at 0, so callers that need the bucket must also call setBucketId.
     */
    public AlbumItem(long id, String name, int count, String coverPath) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.coverPath = coverPath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Number of images in the album.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
