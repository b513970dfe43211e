/*
 * Receives the image paths the host picked from the album.
 */
package cn.callalin.android.core.protocol;

import java.util.List;

public interface ImageSelectListener {

    /**
     * Host选完图片回调
     * @param data  相册选择的图片地址信息
     */
    void onImagesSelected(List<String> data);

}
