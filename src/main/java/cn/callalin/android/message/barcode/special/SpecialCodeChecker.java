package cn.callalin.android.message.barcode.special;

import cn.callalin.android.core.activity.UrlDispatcher;

import com.google.zxing.Result;

/**
 * Codes the app handles itself: a scanned in-app link that a registered URL handler takes is opened
 * by that handler.
 */
public class SpecialCodeChecker {
    private static final SpecialCodeChecker instance = new SpecialCodeChecker();

    public static SpecialCodeChecker getInstance() {
        return instance;
    }

    /**
     * @return true when the code was handled, so the scanner can close
     */
    public boolean check(Result result) {
        return UrlDispatcher.route(result.getText(), false);
    }
}
