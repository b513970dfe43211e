/*
 * Decodes a barcode from a picked image off the UI thread. The image is loaded scaled down, its
 * ARGB pixels become a luminance source, and TRY_HARDER is turned on. HybridBinarizer is tried
 * first; on a ReaderException, GlobalHistogramBinarizer gets a second try on the same source. The
 * Result, or null, is passed to handleDecode on the UI thread with null as the second argument.
 */
package cn.callalin.android.message.barcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import cn.callalin.android.core.utils.LogUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes a code in a picked image off the UI thread and hands the result, null when the image
 * cannot be read or holds no code, to CaptureActivity.handleDecode.
 */
final class DecodeImageTask extends AsyncTask<Void, Void, Result> {

    /**
     * Caps the longer side after sampling, which keeps the pixel array to at most 1024 × 1024
     * ints.
     */
    private static final int MAX_SIDE = 1024;

    private final CaptureActivity activity;
    private final Uri imageUri;

    DecodeImageTask(CaptureActivity activity, Uri imageUri) {
        this.activity = activity;
        this.imageUri = imageUri;
    }

    @Override
    protected Result doInBackground(Void... params) {
        Bitmap bitmap = loadBitmap();
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, for example 750 × 500 = 375,000 entries for a 3000 × 2000 image
        // sampled by 4.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            try {
                // The same source is binarized a second way before giving up, because the two
                // binarizers can read different images.
                return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
            } catch (ReaderException e2) {
                return null;
            }
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // onPostExecute runs on the UI thread, so handleDecode can touch views.
        activity.handleDecode(result, null);
    }

    /**
     * Reads the image scaled down by a power of two until its longer side is at most MAX_SIDE.
     */
    private Bitmap loadBitmap() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, without decoding any pixels.
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // Integer division, for example 3000 × 2000: 3000 > 1024, 1500 > 1024, then 750 stops
            // the loop, so sampleSize is 4. If the size could not be read the sides are -1, so the
            // loop never runs and sampleSize stays 1.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            // Fresh options, so inJustDecodeBounds is false again and this pass really decodes.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = activity.getContentResolver().openInputStream(imageUri);
            // decodeStream can return null for data it cannot decode, and doInBackground turns
            // that into a null result.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            // A stream that cannot be opened or closed is logged, and the task then reports null.
            LogUtils.error("DecodeImageTask", e);
            return null;
        }
    }
}
