/*
 * request first asks UserDetailApi for the detail behind url, then encodes url itself as a QR code
 * and turns it into a bitmap. onApiSuccess puts that bitmap into the activity's codeView. url must
 * be set before the callback is executed, which UserDetailApi.requestDetail does. A failed lookup
 * or encoding is only logged.
 */
package cn.callalin.android.message.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.callalin.android.core.api.async.ApiCallback;
import cn.callalin.android.core.utils.LogUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Once the user service knows the user, draws the card's QR code: the user's detail URL, which
 * another phone's scanner opens.
 */
class UserInfoCallback implements ApiCallback<Bitmap> {
    private static final int CODE_SIZE = 400;

    final MyBarcodeActivity activity;
    String url;

    UserInfoCallback(MyBarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap request() throws Exception {
        // The detail is not used. The call only makes a failing lookup throw before any code is
        // drawn.
        new UserDetailApi().getDetail(url);
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone, instead of zxing's default of four, keeps more of the 400 px
        // for the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major layout: module (x, y) goes to index y * width + x. For example, x 3
                // and y 2 in a 400-wide matrix go to index 803.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onApiSuccess(Bitmap code) {
        activity.codeView.setImageBitmap(code);
    }

    @Override
    public void onApiFailure(Exception e) {
        LogUtils.error("UserInfoCallback", e);
    }
}
