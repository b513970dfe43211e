/*
 * Receives selection count changes and rejected over-limit checks from the image grid.
 */
package cn.callalin.android.album.library.adapter;

public interface SelectionListener {
    void onSelectionChanged(int selectedCount);

    void onLimitReached();
}
