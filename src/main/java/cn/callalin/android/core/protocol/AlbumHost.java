package cn.callalin.android.core.protocol;

public interface AlbumHost {
    /**
     *
     * @param callback callback时会自动转切换到ui线程
     * @param options 可选图片数量
     */
    void openAlbum(ImageSelectListener callback, int options);
}
