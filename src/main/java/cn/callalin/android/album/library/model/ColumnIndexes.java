package cn.callalin.android.album.library.model;

/**
 * Cursor column indexes of an image query, looked up once per cursor.
 */
public class ColumnIndexes {
    public int idIndex;
    public int dataIndex;
    public int widthIndex;
    public int heightIndex;
    public int orientationIndex;
    public int sizeIndex;
}
