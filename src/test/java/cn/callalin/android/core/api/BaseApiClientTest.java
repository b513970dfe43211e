/*
 * Checks the request layer shared by the account clients against the local test server. A GET from
 * GeetestApi and a POST from LoginApi must both carry the common query params and a valid MD5
 * sign, and both come back as parsed data. A reply the server refuses surfaces as ApiException
 * with the server's code and message, and a refused connection surfaces as HttpException. The host
 * is read from a system property that the test rewrites at the end, so the dead-host step has to
 * come last.
 */
package cn.callalin.android.core.api;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.account.api.LoginApi;
import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.verify.GeetestApi;
import cn.callalin.android.core.api.verify.geetest.GeetestCheckInfo;
import cn.callalin.android.stub.AccountRoutes;
import cn.callalin.android.stub.StandInServer;
import cn.callalin.android.stub.VerifyRoutes;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Signed requests of the account clients (BaseApiClient subclasses) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApiClientTest {
    /**
     * Appended to the signed string when the sign is recomputed; it must match the key the clients
     * sign with, or the digest comparison fails.
     */
    private static final String SIGN_KEY = "YOUR_ACCOUNT_SIGN_KEY";

    @Rule
    public final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        VerifyRoutes.install(server);
        // One account with this phone and password; the later login with "wrong" is refused by the
        // same route.
        AccountRoutes.install(server).addAccount("13800000002", "secret2");
        CoreTesting.setUp();
    }

    @Test
    public void signedGetAndPostParseDataAndFailuresRaiseTheirExceptions() throws Exception {
        GeetestCheckInfo captcha = new GeetestApi().fetchCaptcha();
        StandInServer.Call get = lastCall();
        assertEquals("GET", get.method);
        assertEquals(VerifyRoutes.GEETEST_REFRESH, get.path);
        assertSignedWithCommonParams(get);
        assertNotNull(captcha.getReqId());
        assertEquals(32, JSON.parseObject(captcha.getContent()).getString("challenge").length());

        UserInfoResponse user = new LoginApi().login("13800000002", "secret2", "test");
        StandInServer.Call post = lastCall();
        assertEquals("POST", post.method);
        assertEquals("secret2", post.form.get("password"));
        assertSignedWithCommonParams(post);
        assertEquals("13800000002", user.getPhone());
        assertNotNull(user.getAuthToken());

        try {
            new LoginApi().login("13800000002", "wrong", "test");
            fail("success:false must raise ApiException");
        } catch (ApiException e) {
            assertEquals(AccountRoutes.REFUSED, e.getErrorCode());
            assertEquals("手机号或密码错误", e.getMessage());
        }

        int deadPort;
        // Binding port 0 lets the OS pick a free port, and closing the socket when the try ends
        // leaves nothing listening there, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        // After this the next client call goes to the dead port; the catch takes any Exception so
        // that a wrong type shows up in the assertion message instead of escaping the test.
        System.setProperty(StandInServer.HOST_PROPERTY, "http://127.0.0.1:" + deadPort);
        try {
            new GeetestApi().fetchCaptcha();
            fail("a dead host must raise HttpException");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), e instanceof HttpException);
        }
    }

    private StandInServer.Call lastCall() {
        List<StandInServer.Call> calls = server.calls();
        return calls.get(calls.size() - 1);
    }

    /**
     * The query carries the common params, a fresh _r and, last, the sign: the MD5 of the path and
     * query before it plus the client's key.
     */
    private static void assertSignedWithCommonParams(StandInServer.Call call) throws Exception {
        assertEquals("android", call.query.get("_platform"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), call.query.get("_pkgName"));
        assertEquals("wifi", call.query.get("_network"));
        // _r must be 32 lowercase hex digits, the same shape as an MD5 hex string.
        assertTrue(call.query.get("_r").matches("[0-9a-f]{32}"));
        // lastIndexOf finds the final sign param; the raw query up to it is exactly what was
        // signed.
        int at = call.rawQuery.lastIndexOf("&sign=");
        // For path /p and raw query a=1&_r=x&sign=..., the signed string is /p?a=1&_r=x followed
        // by SIGN_KEY; the raw, still-encoded query is used so the digest covers the bytes as
        // sent.
        String signed = call.path + "?" + call.rawQuery.substring(0, at) + SIGN_KEY;
        StringBuilder md5 = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives 32
        // characters to compare with the sent sign.
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(md5.toString(), call.rawQuery.substring(at + "&sign=".length()));
    }
}
