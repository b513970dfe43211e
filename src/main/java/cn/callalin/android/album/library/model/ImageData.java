/*
 * Mutable record of one media store image, built by the constructors or setters and sent across a
 * Parcel by writeToParcel and CREATOR. The parcel form is six values in a fixed order: id, path,
 * width, height, orientation, size. createFromParcel reads them back in that order through the
 * six-argument constructor.
 */
package cn.callalin.android.album.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the media store: its row id, file path, size in pixels, orientation in degrees and
 * file size in bytes. Parcelable so the grid can hand its list to the full-screen preview.
 */
public class ImageData implements Parcelable {

    private long id;
    private String path;
    private int width;
    private int height;
    private int orientation;
    private long size;

    public ImageData() {
    }

    /**
     * Every other field stays at 0, so such an image has no id, dimensions, orientation or size.
     */
    public ImageData(String path) {
        this.path = path;
    }

    public ImageData(long id, String path, int width, int height, int orientation, long size) {
        this.id = id;
        this.path = path;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.size = size;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Clockwise rotation in degrees that shows the image upright.
     */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel exactly, so a new field
        // goes at the same position in both.
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(orientation);
        dest.writeLong(size);
    }

    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads consume the parcel in the order
            // written: a long, a string, three ints, then a long.
            return new ImageData(source.readLong(), source.readString(), source.readInt(),
                    source.readInt(), source.readInt(), source.readLong());
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };
}
