/*
 * Drives the my-barcode card end to end against the StandInServer rule: the login and the
 * navigator produce the launch intent, the activity is built from it, and its code image is
 * decoded back into text to compare with the user's detail link. The share half runs in two rounds
 * because the share host learns the card's place key only from the app's first GET_SHARE request.
 * The first sheet is cancelled, the place is registered under that key, and the second round
 * shares to a QQ friend. Every server check goes through call, which filters the rule's recorded
 * requests by path in arrival order.
 */
package cn.callalin.android.message.barcode;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.MessageNavigator;
import cn.callalin.android.message.MessageTesting;
import cn.callalin.android.stub.AccountRoutes;
import cn.callalin.android.stub.MessageRoutes;
import cn.callalin.android.stub.ShareRoutes;
import cn.callalin.android.stub.StandInServer;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static cn.callalin.android.core.config.CoreTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in user's card with the code of their detail link, shared through the share
 * module.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyBarcodeActivityTest {

    /**
     * Each test gets its own server; setUp attaches the message, account and share routes to it,
     * and its recorded calls back every server assertion below.
     */
    @Rule
    public final StandInServer server = new StandInServer();
    private AccountRoutes accounts;
    private ShareRoutes shares;

    @Before
    public void setUp() throws Exception {
        MessageRoutes.install(server);
        accounts = AccountRoutes.install(server);
        shares = ShareRoutes.install(server);
        CoreTesting.setUp();
    }

    @Test
    public void cardShowsCodeOfUserAndShares() throws Exception {
        AuthUser me = MessageTesting.login(accounts, "13800000031");
        MessageNavigator.openMyBarcode();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so the views read below
        // already exist.
        final MyBarcodeActivity card = Robolectric.buildActivity(MyBarcodeActivity.class, open).setup().get();
        assertEquals(me.getNickname(), ((TextView) card.findViewById(R.id.name_view)).getText().toString());

        final ImageView code = (ImageView) card.findViewById(R.id.code_view);
        // The code bitmap is filled in asynchronously, so the test polls until the image view has
        // a drawable before decoding it.
        waitUntil("the code", () -> code.getDrawable() != null);
        String detail = "http://user.nav.example/user/detail?userId=" + me.getCallalinId();
        assertEquals(detail, read(((BitmapDrawable) code.getDrawable()).getBitmap()));
        // The card also asks the server for the user's detail, and the first such request must
        // carry the signed-in user's id.
        assertEquals(me.getCallalinId(), call(MessageRoutes.USER_DETAIL).get(0).param("userId"));

        // The share host learns the card's share place from the app's first ask.
        card.findViewById(R.id.share_btn).performClick();
        waitUntil("the share data asked for", () -> !call(ShareRoutes.GET_SHARE).isEmpty());
        String placeKey = call(ShareRoutes.GET_SHARE).get(0).param("placeKey");
        shares.place(placeKey, "My card", "Add me", "http://m.example/card", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_cancel).performClick();

        // Counts the share requests made before the second click, so the wait below passes only on
        // a new request.
        final int asked = call(ShareRoutes.GET_SHARE).size();
        card.findViewById(R.id.share_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        waitUntil("the share data", () -> call(ShareRoutes.GET_SHARE).size() > asked);
        sheet.findViewById(R.id.share_qq_friend).performClick();
        waitUntil("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The last recorded GET_SHARE is the one made for this share; it must reuse the first
        // place key and carry the user's id inside its shareData JSON.
        StandInServer.Call fetch = call(ShareRoutes.GET_SHARE).get(call(ShareRoutes.GET_SHARE).size() - 1);
        assertEquals(placeKey, fetch.param("placeKey"));
        assertEquals(me.getCallalinId(), JSON.parseObject(fetch.param("shareData")).getString("callalinId"));
    }

    /**
     * Builds a new list on every call, so a list already returned does not grow with later
     * requests; it is empty when the path was never requested.
     */
    private List<StandInServer.Call> call(String path) {
        List<StandInServer.Call> calls = new ArrayList<>();
        for (StandInServer.Call call : server.calls()) {
            if (path.equals(call.path)) {
                calls.add(call);
            }
        }
        return calls;
    }

    /**
     * Copies the bitmap's ARGB pixels row by row with a stride equal to the width, lets the hybrid
     * binarizer turn them into black and white, and decodes one QR code. QRCodeReader throws when
     * it finds none, which fails the test. The NATIVE graphics mode on the class is what gives the
     * bitmap real drawn pixels.
     */
    private static String read(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
