/*
 * Decodes images scaled down near a target size and turns them upright. A file is first sampled,
 * either by reading its bounds or from stored ImageData dimensions, then rotated by an EXIF or
 * stored angle. Decoding failures, including out-of-memory, become a null result, and rotation
 * failures fall back to the unrotated bitmap.
 */
package cn.callalin.android.album.library.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import cn.callalin.android.album.library.model.ImageData;
import cn.callalin.android.core.utils.LogUtils;

import java.io.IOException;

public class ImageLoader2 {

    private static Bitmap decodeFileSampled(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // 获取inSampleSize；取成宽高中较大的那个值
        int maxSize = outWidth < outHeight ? outHeight : outWidth;
        // The ratio is rounded to the nearest integer, with halves going to the even number. A
        // 4000x3000 image at size 1000 gives 4; a longest side of 1400 gives 1; 1600 gives 2; 400
        // gives 0, which is raised to 1 below.
        int inSampleSize = (int) Math.rint((float) maxSize / (float) size);
        options.inSampleSize = inSampleSize <= 0 ? 1 : inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap roundedBitmap = null;
        try {
            // An out-of-memory error while decoding leaves the result null instead of propagating.
            roundedBitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError error) {
            Log.e("ESA", "getTailorBitmap decodeFile OutOfMemoryError." + error.getMessage());
        }
        return roundedBitmap;
    }

    /**
     * 创建等比缩放的Bitmap
     */
    private static Bitmap decodeSampledImage(ImageData imageData, int size) {
        // 获取缩放比例
        Bitmap roundedBitmap = null;
        int outWidth = imageData.getWidth();
        int outHeight = imageData.getHeight();
        // Without positive stored dimensions the file's own bounds are read instead.
        if (outHeight <= 0 || outWidth <= 0) {
            // 宽高不合法, 从文件读取
            return decodeFileSampled(imageData.getPath(), size);
        } else {
            int maxSize = outWidth < outHeight ? outHeight : outWidth;
            // Uses the same rounding as decodeFileSampled, but from the stored dimensions, which
            // saves the bounds pass.
            int inSampleSize = (int) Math.rint((float) maxSize / (float) size);
            // 创建等比缩放的Bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
            options.inJustDecodeBounds = false;

            try {
                roundedBitmap = BitmapFactory.decodeFile(imageData.getPath(), options);
            } catch (OutOfMemoryError error) {
                Log.e("ESA", "getTailorBitmap decodeFile OutOfMemoryError." + error.getMessage());
            }
            return roundedBitmap;
        }
    }

    /**
     * 获取扭转角度
     */
    public static int getExifRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees; every other EXIF orientation value,
            // including the mirrored ones, gives 0.
            switch (result) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // An unreadable file is logged and treated as unrotated.
            LogUtils.error("Exception", e);
        }
        return rotation;
    }

    /**
     * 将Bitmap旋转到规定角度
     */
    private static Bitmap rotateBitmap(Bitmap oldBitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotatedBitmap = null;
        try {
            // The true flag applies bitmap filtering while transforming.
            rotatedBitmap = Bitmap.createBitmap(oldBitmap, 0, 0,
                    oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Log.e("ESA", "rotateBitmapByDegree decodeFile OutOfMemoryError." + e.getMessage());
        }
        // If the rotated copy cannot be allocated, the original bitmap is returned unrotated.
        if (rotatedBitmap == null)
            rotatedBitmap = oldBitmap;
        // The input bitmap is recycled whenever a new one replaces it, so callers must use only
        // the returned bitmap.
        if (oldBitmap != rotatedBitmap)
            oldBitmap.recycle();

        return rotatedBitmap;
    }

    public static Bitmap loadBitmap(String path, int size) {

        // A null result from decoding is passed straight through, and no rotation is attempted.
        Bitmap sampledBitmap = decodeFileSampled(path, size);
        if (sampledBitmap == null) {
            return null;
        }

        // For a bare path the angle comes from the file's EXIF data.
        int rotation = getExifRotation(path);
        // 需要旋转
        if (rotation != 0) {
            sampledBitmap = rotateBitmap(sampledBitmap, rotation);
        }

        return sampledBitmap;
    }

    /**
     * 加载图片
     */
    public static Bitmap loadBitmap(ImageData imageData, int size) {
        Bitmap sampledBitmap = decodeSampledImage(imageData, size);
        if (sampledBitmap == null) {
            return null;
        }

        // Here the angle comes from the orientation stored in the ImageData, which queryImages
        // fills from the MediaStore orientation column.
        int rotation = imageData.getOrientation();
        // 需要旋转
        if (rotation != 0) {
            sampledBitmap = rotateBitmap(sampledBitmap, rotation);
        }
        return sampledBitmap;
    }

    /**
     * 加载图片
     */
    public static Bitmap loadImageBitmap(ImageData imageData, int size) {
        // Takes the same steps as loadBitmap(ImageData, int): decodeSampledImage, then rotation by
        // the stored orientation.
        Bitmap sampledBitmap = decodeSampledImage(imageData, size);
        if (sampledBitmap == null) {
            return null;
        }

        int rotation = imageData.getOrientation();

        // 需要旋转
        if (rotation != 0) {
            sampledBitmap = rotateBitmap(sampledBitmap, rotation);
        }
        return sampledBitmap;
    }

}
