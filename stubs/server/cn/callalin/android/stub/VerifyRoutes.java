/*
 * Stand-in for the account host's human-verification paths (test source root): the geetest
 * captcha (refresh, validate and the captcha page the dialog loads) and the phone SMS check.
 * Captchas and SMS codes are issued per request and kept in memory; a passed check marks the
 * caller's authToken as verified.
 */
package cn.callalin.android.stub;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VerifyRoutes {
    public static final String GEETEST_REFRESH = "/api/open/v2/geetest-captcha/refresh.htm";
    public static final String GEETEST_VALIDATE = "/api/open/v2/geetest-captcha/validate.htm";
    public static final String GEETEST_PAGE = "/static/appweb/app-index.html";
    public static final String SMS_CHECK = "/api/open/v2/verify-phone/check.htm";
    public static final String SMS_SUBMIT = "/api/open/v2/verify-phone/submit.htm";
    /**
     * errorCode of a failed check (wrong code, unknown captcha, no user).
     */
    public static final int CHECK_FAILED = 400;

    private final SecureRandom random = new SecureRandom();
    private final String gt = hex(16);
    /** reqId -> {challenge, validate} of captchas not yet passed. */
    private final Map<String, String[]> captchas = new ConcurrentHashMap<>();
    /** smsId -> {authToken, code} of codes not yet used. */
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    private final Set<String> verifiedTokens = ConcurrentHashMap.newKeySet();
    private volatile String lastSmsCode;

    public static VerifyRoutes install(StandInServer server) {
        VerifyRoutes routes = new VerifyRoutes();
        server.route(GEETEST_REFRESH, call -> routes.refreshCaptcha());
        server.route(GEETEST_VALIDATE, routes::validateCaptcha);
        server.route(GEETEST_PAGE, routes::captchaPage);
        server.route(SMS_CHECK, routes::checkPhone);
        server.route(SMS_SUBMIT, routes::submitSms);
        return routes;
    }

    /**
     * True once a request carrying this authToken passed an SMS or captcha check.
     */
    public boolean isVerified(String authToken) {
        return authToken != null && verifiedTokens.contains(authToken);
    }

    /**
     * The code last "sent" by SMS, as the user's phone would show it.
     */
    public String lastSmsCode() {
        return lastSmsCode;
    }

    private Object refreshCaptcha() {
        String reqId = UUID.randomUUID().toString();
        String challenge = hex(16);
        captchas.put(reqId, new String[]{challenge, hex(16)});
        JSONObject content = new JSONObject(true);
        content.put("gt", gt);
        content.put("challenge", challenge);
        content.put("success", 1);
        JSONObject data = new JSONObject(true);
        data.put("reqId", reqId);
        data.put("content", content.toJSONString());
        return data;
    }

    private Object validateCaptcha(StandInServer.Call call) throws StandInServer.ApiError {
        String[] captcha = captchas.get(String.valueOf(call.param("reqId")));
        if (captcha == null || !captcha[0].equals(call.param("challenge"))
                || !captcha[1].equals(call.param("validate"))
                || !(captcha[1] + "|jordan").equals(call.param("seccode"))) {
            throw new StandInServer.ApiError(CHECK_FAILED, "验证失败");
        }
        captchas.remove(call.param("reqId"));
        markVerified(call);
        return null;
    }

    /**
     * The page the dialog loads: it reports ready through the dialog's "JSInterface", and its
     * buttons pass (gtCallBack "1" with the challenge's validate and seccode) or close the
     * captcha. The result for the challenge is also in the page as JSON (id "result").
     */
    private Object captchaPage(StandInServer.Call call) {
        String challenge = call.query.get("challenge");
        String validate = null;
        for (String[] captcha : captchas.values()) {
            if (captcha[0].equals(challenge)) {
                validate = captcha[1];
            }
        }
        JSONObject result = new JSONObject(true);
        if (validate != null) {
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", validate);
            result.put("geetest_seccode", validate + "|jordan");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>captcha</title></head>"
                + "<body onload=\"JSInterface.gtReady()\">"
                + "<script type=\"application/json\" id=\"result\">" + result.toJSONString() + "</script>"
                + "<button id=\"pass\" onclick=\"var r=document.getElementById('result').textContent;"
                + "JSInterface.gtCallBack(r.length>2?'1':'0',r,r.length>2?'':'unknown challenge')\">"
                + "verify</button>"
                + "<button id=\"close\" onclick=\"JSInterface.gtCloseWindow()\">close</button>"
                + "</body></html>";
        return new StandInServer.Raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Object checkPhone(StandInServer.Call call) throws StandInServer.ApiError {
        String authToken = call.param("authToken");
        if (authToken == null || authToken.isEmpty()) {
            throw new StandInServer.ApiError(CHECK_FAILED, "未登录");
        }
        String smsId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(smsId, new String[]{authToken, code});
        lastSmsCode = code;
        JSONObject data = new JSONObject(true);
        data.put("smsId", smsId);
        data.put("restSeconds", 60);
        return data;
    }

    private Object submitSms(StandInServer.Call call) throws StandInServer.ApiError {
        String[] issued = smsCodes.get(String.valueOf(call.param("smsId")));
        if (issued == null || !issued[1].equals(call.param("smsCode"))) {
            throw new StandInServer.ApiError(CHECK_FAILED, "验证码错误");
        }
        smsCodes.remove(call.param("smsId"));
        verifiedTokens.add(issued[0]);
        return null;
    }

    private void markVerified(StandInServer.Call call) {
        String authToken = call.param("authToken");
        if (authToken != null && !authToken.isEmpty()) {
            verifiedTokens.add(authToken);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
