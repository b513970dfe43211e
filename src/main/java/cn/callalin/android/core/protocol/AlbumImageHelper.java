/*
 * Bridges web protocol requests to the photo album and to image saving. openAlbum2 hands a host
 * Activity an AlbumSelectCallback. When images come back, processImages reads the size limit,
 * turns each path into a thumbnail path or a base64 data URL through compressImage and
 * decodeBitmap, and sendImageList returns them through the request's web view callback. saveImage
 * either downloads an http(s) URL to a cache file, finishing in ImageDownloadCallback, or decodes
 * a data URL in place; both report through sendResult and register the file with addToGallery. The
 * only shared state is the lazily created intentFactory.
 */
package cn.callalin.android.core.protocol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.download.DownloadManager2;
import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.FileUtils;
import cn.callalin.android.core.utils.ImageUtils;
import cn.callalin.android.core.utils.IoUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.ScreenUtils;
import cn.callalin.android.core.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来处理相册相关逻辑，包括：
 * 1.从相册选取照片
 * 1.1 选完图片，转为压缩后的小图，然后限制图片大小，处理图片格式（JPG、PNG），目前只支持JPG、PNG两种
 * 2.保存网页传来的图片（网络地址或base64数据）
 */
public class AlbumImageHelper {

    /**
     * Created on the first createAlbumIntent call while still null; that same instance then serves
     * every later call.
     */
    private static IntentFactory intentFactory;

    public static Intent createAlbumIntent(Activity activity, int options) {
        if (intentFactory == null) {
            intentFactory = new DefaultIntentFactory();
        }

        return intentFactory.createIntent(activity, options);
    }

    /**
     * 根据Activity查询，是否需要处理开始相册请求
     * @param activity
     * @param request
     */
    public static void openAlbum2(Activity activity, ProtocolRequest request) {
        // Only an Activity that implements AlbumHost can open the album; for any other Activity,
        // or null, nothing happens and the page gets no callback.
        if (activity != null && activity instanceof AlbumHost) {
            // The callback keeps the request and Activity so the selected paths can later be
            // processed and answered to the same callbackId.
            ImageSelectListener listener = new AlbumSelectCallback(request, activity);
            ((AlbumHost) activity).openAlbum(listener, parseImageNumber(request));
        }
    }

    private static int parseImageNumber(ProtocolRequest request) {
        try {
            // A missing number parameter makes Integer.valueOf throw NumberFormatException, as
            // does non-numeric text, so both fall back to one image below.
            return Integer.valueOf(request.uri.getQueryParameter("number"));
        } catch (Exception ex) {
            LogUtils.warn("tianwei", "data参数number空");
        }
        return 1;
    }


    /**
     * 保存网页传来的图片，支持网络地址和base64数据
     */
    public static void saveImage(ProtocolRequest protocolRequest) {
        if (protocolRequest != null) {
            String data = null;
            try {
                data = protocolRequest.uri.getQueryParameter("data");
            } catch (Exception ex) {
                LogUtils.warn("tianwei", "data参数空: " + ex.getMessage());
            }

            // An empty or missing data value answers false at once; a value that is neither an
            // http(s) URL nor starting with data: sends no callback at all.
            if (StringUtils.isEmpty(data)) {
                sendResult(protocolRequest, false);
            } else if (data.startsWith("http://") || data.startsWith("https://")) {
                String suffix = data.lastIndexOf(".") > 0 ? data.substring(data.lastIndexOf(".")) : ""; //简单取下文件后缀
                File file = createCacheFile(suffix);
                DownloadManager2.getInstance().startDownload(data, file, new ImageDownloadCallback(protocolRequest));

            } else if (data.startsWith("data:")) {
                // Data URLs are decoded and written synchronously, so the result is answered right
                // here.
                sendResult(protocolRequest, saveBase64Image(data));
            }
        }
    }


    static void sendResult(ProtocolRequest protocolRequest, boolean result) {
        try {
            JSONObject json = new JSONObject();
            // The outcome travels in data as true or false; success stays true and errorCode 0 in
            // both cases, so data is the only field that differs.
            putResult(json, result, true, 0, "");
            String string = json.toString();

            protocolRequest.webView.handleCallback(protocolRequest.callbackId, string);
        } catch (Exception ex) {
            LogUtils.error("默认替换", ex);
        }
    }

    /**
     * 把处理后的图片数据列表回调给网页
     * @param path
     */
    public static void sendImageList(List<String> path, ProtocolRequest request) {
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();

            for(String s : path) {
                array.put(s);
            }
            
            // Replies with data as a JSON array of strings, errorCode 0, success true and an empty
            // message; an empty list still produces a reply with an empty array.
            putResult(json, array, true, 0, "");
            String string = json.toString();

            request.webView.handleCallback(request.callbackId, string);
        } catch (Exception ex) {
            LogUtils.error("默认替换", ex);
        }
    }

    /**
     * Shared reply layout for both callbacks, with the four keys data, errorCode, success and
     * message.
     */
    private static void putResult(JSONObject json, Object data, boolean success, int errorCode, String message) throws JSONException {
        json.put("data", data);
        json.put("errorCode", errorCode);
        json.put("success", success);
        json.put("message", message);
    }

    static void processImages(List<String> path, ProtocolRequest request, Activity activity) {
        // An empty path list or a null request returns without calling back.
        if (!CollectionUtils.isEmpty(path) && request != null) {
            int size = 0;
            // The size parameter is in KB, e.g. size=200 gives 204800 bytes. If it is missing or
            // not a number, size stays 0, which makes compressImage re-encode each readable image
            // at quality 100 with no byte limit.
            try {
                size = Integer.valueOf(request.uri.getQueryParameter("size")) * 1024; //前端传的尺寸单位是Kb,要转成b
            } catch (Exception ex) {
                LogUtils.warn("tianwei", "取需求图片尺寸出错 " + ex.getMessage());
            }

            List<String> base64 = new ArrayList<String>();
            try {
                // Images that fail to convert are dropped; an exception stops the loop, but the
                // images converted before it are still sent.
                for(String s : path) {
                    String data = compressImage(s, size, activity);
                    if (StringUtils.isNotEmpty(data)) {
                        base64.add(data);
                    }
                }
            } catch (Exception ex) {
                LogUtils.warn("tianwei", "读取图片失败：" + ex.getMessage());
            }

            try {
                sendImageList(base64, request);
            } catch (Exception ex) {
                LogUtils.warn("tianwei", "回调失败： " + ex.getMessage());
            }
        }
    }

    /**
     * 按需求进行图片压缩
     * @param path 相册图片路径
     * @param needSize 需求图片大小限制 单位为byte
     * @param activity 伪全局参数
     * @return 解析图片失败则返回为null
     */
    private static String compressImage(String path, int needSize, Activity activity) {
        // Three outcomes: a non-empty file already under needSize is answered with
        // CursorUtils.getThumbnailPath(path, 2) instead of base64, and an empty thumbnail path
        // then gives null rather than trying the decode path; a file at or over the limit is
        // decoded and re-encoded; a size of zero or less under a positive limit gives null. With
        // needSize 0, every file of size zero or more takes the decode path.
        int fileSize = FileUtils.getFileSize(path);
        //图片小于需求且确实有内容
        if (fileSize < needSize && fileSize > 0) {
            //图片使用显示的尺寸
            String imageUrl = CursorUtils.getThumbnailPath(path, 2);
            if (StringUtils.isNotEmpty(imageUrl)) {
                return imageUrl;
            }
        } else if (fileSize >= needSize) {
            Bitmap bitmap = decodeBitmap(path, activity);

            if (bitmap != null) {
                String imageUrl = null;
                // Without a byte limit, the bitmap is re-encoded at quality 100 in the format
                // chosen from its extension.
                if (needSize > 0) {
                    byte[] data = ImageUtils.compress(bitmap, needSize);
                    imageUrl = encodeBytesToBase64(data, path);
                } else {
                    imageUrl = encodeBitmapToBase64(bitmap, path);
                }

                // The decoded bitmap is only needed for encoding, so its pixel memory is released
                // here before returning.
                bitmap.recycle();

                if (StringUtils.isNotEmpty(imageUrl)) {
                    return imageUrl;
                }
            }
        }
        return null;
    }

    /**
     * data is the JPEG that ImageUtils.compress fitted to the size asked for, sent as it is.
     */
    private static String encodeBytesToBase64(byte[] data, String path) {
        return "data:image/jpeg;base64," + Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static String encodeBitmapToBase64(Bitmap bitmap, String path) {
        ByteArrayOutputStream os = null;

        try {
            os = new ByteArrayOutputStream();
            // Quality 100; for PNG, Bitmap.compress ignores the quality value because the format
            // is lossless.
            bitmap.compress(getCompressFormat(path), 100, os);
            byte[] bytes = os.toByteArray();
            os.flush();
            os.close();
            Bitmap.CompressFormat type = getCompressFormat(path);
            String data = Base64.encodeToString(bytes, Base64.NO_WRAP);

            // The MIME prefix follows the same extension check, so a .png path yields
            // data:image/png and every other extension yields data:image/jpeg.
            if (type.equals(Bitmap.CompressFormat.PNG)) {
                data = "data:image/png;base64," + data;
            } else {
                data = "data:image/jpeg;base64," + data;
            }

            return data;
        } catch (Exception ex) {
            LogUtils.warn("tianwei", "照片转base64错: " + ex.getMessage());
        } finally {
            IoUtils.closeQuietly(os);
        }

        return null;
    }

    /**
     * 根据文件路径获取对应的图片格式，png对应png格式，其它jpg
     * @param path
     * @return
     */
    private static Bitmap.CompressFormat getCompressFormat(String path) {
        // Compared in lower case with a fixed locale, so PIC.PNG also maps to PNG regardless of
        // the device language.
        String extend = FileUtils.getExtension(path).toLowerCase(Locale.ENGLISH);

        if ("png".equals(extend)) {
            return Bitmap.CompressFormat.PNG;
        } else {
            return Bitmap.CompressFormat.JPEG;
        }
    }

    /**
     * 保存图片数据
     * @param data base64格式的图片数据(data url)
     * @return
     */
    private static boolean saveBase64Image(String data) {
        // Accepts only a data:image/<word characters>;base64 prefix; anything else, such as
        // data:text/plain, returns false.
        if (data.matches("^data:image/\\w+;base64.*")) {
            // The text between the first slash and the first semicolon becomes the suffix, e.g.
            // data:image/png;base64,... gives png, which createCacheFile turns into .png.
            File file = createCacheFile(data.substring(data.indexOf("/") + 1, data.indexOf(";")));

            if (file == null) {
                return false;
            }

            boolean result = false;

            FileOutputStream os = null;
            try {
                byte[] source = Base64.decode(data.substring(data.indexOf(",")), Base64.NO_WRAP);
                os = new FileOutputStream(file);
                os.write(source);
                os.close();
                // result is set before the gallery insert, so a runtime failure there is logged
                // while the save still reports true.
                result = true;
                addToGallery(file);
            } catch (Exception ex) {
                LogUtils.warn("tianwei", "保存base64失败: " + ex.getMessage());
            } finally {
                IoUtils.closeQuietly(os);
            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * 按屏幕尺寸解析图片
     * @param path
     * @param activity 用于获取屏幕尺寸
     * @return
     */
    private static Bitmap decodeBitmap(String path, Activity activity) {
        // The first pass decodes bounds only: no pixels are allocated, only outWidth and outHeight
        // are filled in, and both are -1 when the file cannot be decoded.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 不分配内存，仅获取图片尺寸
        options.inDither = false; //图片抖动
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeFile(path, options);

        Bitmap bitmap = null;

        // 根据屏幕宽高来计算比例
        int size = 1024; //要求图片在多大范围内才不会被裁，像素点

        int width = 0;
        int height = 0;

        //获取屏幕尺寸
        try {
            // The longer screen side is the target; a null Activity, an exception or a
            // non-positive result all fall back to 1024 pixels.
            width = ScreenUtils.getWidth(activity.getWindowManager());
            height = ScreenUtils.getHeight(activity.getWindowManager());

            size = width > height ? width : height; //取大值
            if (size <= 0) {
                size = 1024;
            }
        } catch (Exception ex) {
            LogUtils.warn("tianwei", "屏幕尺寸错误");
            size = 1024;
        }

        // The longer image side, or -1 when the bounds pass failed.
        int photoSize = -1;
        if (options.outHeight != -1 && options.outWidth != -1) {
            photoSize = options.outHeight > options.outWidth ? options.outHeight : options.outWidth;
        }

        double inSampleSize = 1;
        if (photoSize > size) {
            // Integer division of the longer sides, e.g. a 4000 px photo on a 1920 px screen gives
            // 2, while a 1000 px photo on that screen stays at 1 in the branch below.
            inSampleSize = photoSize / size;
        } else if (photoSize > -1) {
            inSampleSize = 1;
        } else if (photoSize == -1) {
            // An undecodable file yields null, which compressImage turns into a skipped image.
            return null;
        }

        final BitmapFactory.Options options1 = new BitmapFactory.Options();
        // The ratio is rounded down to a power of two, e.g. 3500 px on a 1080 px screen gives a
        // ratio of 3, which becomes 2.
        options1.inSampleSize = calculateSampleSize(inSampleSize);//数字越大解析图片越快，同时也越模糊
        options1.inDither = false;
        options1.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The second pass decodes from a byte array holding the whole file rather than from the
        // path.
        byte[] data = FileUtils.readBytes(new File(path));
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options1);

        return bitmap;
    }

    private static int calculateSampleSize(double ration) {
        int value = (int)Math.floor(ration);

        // Keeps the largest power of two not above the floored value, e.g. 6.0 gives 4; zero, from
        // a ratio below 1, maps to 1, so the sample size is never 0.
        int result = Integer.highestOneBit(value);
        return result == 0 ? 1 : result;
    }

    private static File createCacheFile(String suffix) {
        File dir = new File(CursorUtils.getCacheDir(), "mucangweizhang");

        // The cache subdirectory is created on demand; null is returned when it neither exists nor
        // can be made.
        if (dir.exists() || dir.mkdir()) {
            // Suffixes are accepted with or without a leading dot, so png and .png give the same
            // kind of name.
            if (!suffix.startsWith(".")) {
                suffix = "." + suffix;
            }
            
            // File names are the current time in milliseconds followed by the suffix.
            return new File(dir, System.currentTimeMillis() + suffix);
        } else {
            return null;
        }
    }

    //FIXME 去掉对context的依赖
    static void addToGallery(File file) {
        try {
            // Copies the file into the system image store through the application context; a
            // FileNotFoundException is only logged.
            MediaStore.Images.Media.insertImage(TaskExecutor.getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException ex) {
            LogUtils.error("Exception", ex);
        }
        // The media scan broadcast is sent whether or not the insert above succeeded.
        TaskExecutor.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }

}
