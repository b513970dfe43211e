/*
 * Stand-in for the account host's sign-in service (test source root): accounts by mobile, the SMS
 * codes and captchas it issued, passwords, phone changes, third-party binds and SSO sessions, all in
 * memory. An SMS is not sent anywhere: its code is kept here (smsCode, lastSmsCode) as the user's
 * phone would show it, and with a check type other than TRUE it is also in the answer. Three wrong
 * passwords for a mobile ask for a captcha (error code 30000) until one is passed.
 */
package cn.callalin.android.stub;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Installs handlers on a StandInServer that share in-memory maps of accounts, authTokens, SMS
 * records, captchas and SSO state. An SMS is stored under a random smsId with its purpose, and a
 * resend gives it a new code. useSms checks the code and purpose, then removes the record;
 * smsVerify instead attaches an smsToken, which verifiedSms later requires. userData maps a new
 * authToken to the mobile, and changePhoneSubmit moves those tokens to the new mobile. Three wrong
 * passwords lock login behind a captcha tied to that mobile until captchaVerify passes it, and
 * ssoLogin trades a sessionId and its code for an ssoToken.
 */
public class AccountRoutes {
    /** errorCode of a refused request (wrong password or code, unknown account, taken mobile...). */
    public static final int REFUSED = 400;
    /** errorCode of a call without a valid authToken; the app logs out on it. */
    public static final int NOT_LOGGED_IN = 403;
    /** errorCode of a wrong captcha code. */
    public static final int WRONG_CAPTCHA = 20011;
    /** errorCode asking for the captcha popup. */
    public static final int NEED_CAPTCHA = 30000;
    /** How long a login stays valid. */
    public static final long VALID_DURATION = TimeUnit.DAYS.toMillis(30);

    /** One account, keyed by its mobile. */
    public static class Account {
        public String mobile;
        public String password;
        public String callalinId = UUID.randomUUID().toString().replace("-", "");
        public String nickname;
        public long createTime = System.currentTimeMillis();
        public boolean checked;
        /** "thirdParty:openId" of the third-party accounts bound to it. */
        public final java.util.Set<String> binds = ConcurrentHashMap.newKeySet();
    }

    /** One SMS: what it was sent for and what the later steps need of it. */
    static class Sms {
        String purpose;
        String mobile;
        String code;
        String password;
        String authToken;
        String bind;
        boolean strict;
        String smsToken;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** authToken -> mobile of the account logged in with it. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Sms> sms = new ConcurrentHashMap<>();
    /** captchaId -> code. */
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** captchaId of a login captcha -> the mobile it unlocks. */
    private final Map<String, String> captchaLocks = new ConcurrentHashMap<>();
    /** mobile -> wrong passwords in a row. */
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /** SSO sessionId -> mobile. */
    private final Map<String, String> ssoSessions = new ConcurrentHashMap<>();
    /** SSO tokens handed out -> mobile. */
    private final Map<String, String> ssoTokens = new ConcurrentHashMap<>();
    private volatile String lastSmsCode;
    private volatile String lastCaptchaId;

    public static AccountRoutes install(StandInServer server) {
        AccountRoutes r = new AccountRoutes();
        server.route("/login/password.htm", r::loginWithPassword);
        server.route("/login/request-sms.htm", call -> r.issueSms("login", call.param("mobile"), call, null));
        server.route("/login/sms.htm", call -> r.userData(r.accountOf(r.useSms(call, "login")), false));
        server.route("/register/check.htm", r::registerCheck);
        server.route("/register/send-sms.htm", r::resendSms);
        server.route("/register/submit.htm", r::registerSubmit);
        server.route("/change-phone/request-captcha.htm", r::newCaptcha);
        server.route("/forgot-password/request-captcha.htm", r::newCaptcha);
        server.route("/captcha/image.htm", r::captchaImage);
        server.route("/captcha/verify.htm", r::captchaVerify);
        server.route("/change-phone/check.htm", r::changePhoneCheck);
        server.route("/change-phone/send-sms.htm", r::resendSms);
        server.route("/change-phone/submit.htm", r::changePhoneSubmit);
        server.route("/sms/send.htm", r::resendSms);
        server.route("/sms/verify.htm", r::smsVerify);
        server.route("/forgot-password/check.htm", r::forgotCheck);
        server.route("/forgot-password/reset.htm", r::forgotReset);
        server.route("/verify-phone/check.htm", call -> r.issueSms("verify", r.user(call).mobile, call, call.param("authToken")));
        server.route("/verify-phone/submit.htm", r::verifyPhoneSubmit);
        server.route("/password/set.htm", r::setPassword);
        server.route("/password/change.htm", r::changePassword);
        server.route("/third/login.htm", r::thirdLogin);
        server.route("/third/bind-sms.htm", r::bindSms);
        server.route("/third/bind.htm", r::bind);
        server.route("/sso/verify-password.htm", r::ssoVerify);
        server.route("/sso/login.htm", r::ssoLogin);
        return r;
    }

    /** Registers an account, as a test's starting state. */
    public Account addAccount(String mobile, String password) {
        Account account = new Account();
        account.mobile = mobile;
        account.password = password;
        account.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        accounts.put(mobile, account);
        return account;
    }

    public Account account(String mobile) {
        return accounts.get(mobile);
    }

    /** The code of the SMS with this id, as its phone shows it. */
    public String smsCode(String smsId) {
        Sms s = sms.get(smsId);
        return s == null ? null : s.code;
    }

    public String lastSmsCode() {
        return lastSmsCode;
    }

    /** The code of the captcha with this id, as its image shows it. */
    public String captchaCode(String captchaId) {
        return captchas.get(captchaId);
    }

    public String lastCaptchaCode() {
        return lastCaptchaId == null ? null : captchas.get(lastCaptchaId);
    }

    /** The mobile an SSO token was handed out for, null for a token it never gave. */
    public String ssoTokenOwner(String ssoToken) {
        return ssoToken == null ? null : ssoTokens.get(ssoToken);
    }

    private Object loginWithPassword(StandInServer.Call call) throws StandInServer.ApiError {
        String mobile = call.param("mobile");
        Account account = accounts.get(String.valueOf(mobile));
        if (account == null) {
            throw new StandInServer.ApiError(REFUSED, "账号不存在");
        }
        if (failures.getOrDefault(mobile, 0) >= 3) {
            String captchaId = issueCaptcha();
            captchaLocks.put(captchaId, mobile);
            JSONObject data = new JSONObject(true);
            data.put("title", "请输入图中的验证码");
            data.put("captchaId", captchaId);
            data.put("captchaUrl", captchaUrl(call, captchaId));
            throw new StandInServer.ApiError(NEED_CAPTCHA, "请先输入验证码", data);
        }
        if (account.password == null || !account.password.equals(call.param("password"))) {
            failures.merge(mobile, 1, Integer::sum);
            throw new StandInServer.ApiError(REFUSED, "手机号或密码错误");
        }
        failures.remove(mobile);
        return userData(account, false);
    }

    private Object registerCheck(StandInServer.Call call) throws StandInServer.ApiError {
        String mobile = call.param("mobile");
        if (mobile == null || accounts.containsKey(mobile)) {
            throw new StandInServer.ApiError(REFUSED, "该手机号已注册");
        }
        return issueSms("register", mobile, call, null);
    }

    private Object registerSubmit(StandInServer.Call call) throws StandInServer.ApiError {
        Sms s = useSms(call, "register");
        if (accounts.containsKey(s.mobile)) {
            throw new StandInServer.ApiError(REFUSED, "该手机号已注册");
        }
        return userData(addAccount(s.mobile, s.password), false);
    }

    private Object changePhoneCheck(StandInServer.Call call) throws StandInServer.ApiError {
        Account account = user(call);
        if (account.password == null || !account.password.equals(call.param("password"))) {
            throw new StandInServer.ApiError(REFUSED, "密码错误");
        }
        checkCaptcha(call);
        String mobile = call.param("mobile");
        if (mobile == null || accounts.containsKey(mobile)) {
            throw new StandInServer.ApiError(REFUSED, "该手机号已被使用");
        }
        return issueSms("change-phone", mobile, call, call.param("authToken"));
    }

    private Object changePhoneSubmit(StandInServer.Call call) throws StandInServer.ApiError {
        Sms s = useSms(call, "change-phone");
        Account account = accountOfToken(s.authToken);
        String oldMobile = account.mobile;
        accounts.remove(oldMobile);
        account.mobile = s.mobile;
        accounts.put(s.mobile, account);
        tokens.replaceAll((token, mobile) -> mobile.equals(oldMobile) ? s.mobile : mobile);
        JSONObject data = new JSONObject();
        data.put("phone", s.mobile);
        return data;
    }

    private Object smsVerify(StandInServer.Call call) throws StandInServer.ApiError {
        Sms s = checkSms(call);
        s.smsToken = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = new JSONObject();
        data.put("smsToken", s.smsToken);
        return data;
    }

    private Object forgotCheck(StandInServer.Call call) throws StandInServer.ApiError {
        checkCaptcha(call);
        String mobile = call.param("mobile");
        if (!accounts.containsKey(String.valueOf(mobile))) {
            throw new StandInServer.ApiError(REFUSED, "该手机号未注册");
        }
        return issueSms("forgot-password", mobile, call, null);
    }

    private Object forgotReset(StandInServer.Call call) throws StandInServer.ApiError {
        Sms s = verifiedSms(call, "forgot-password");
        Account account = accountOf(s);
        account.password = call.param("password");
        failures.remove(account.mobile);
        return userData(account, false);
    }

    private Object verifyPhoneSubmit(StandInServer.Call call) throws StandInServer.ApiError {
        Sms s = useSms(call, "verify");
        accountOf(s).checked = true;
        return null;
    }

    private Object setPassword(StandInServer.Call call) throws StandInServer.ApiError {
        Account account = user(call);
        Sms s = verifiedSms(call, "verify");
        if (!account.mobile.equals(s.mobile)) {
            throw new StandInServer.ApiError(REFUSED, "短信不属于当前账号");
        }
        account.password = call.param("password");
        return null;
    }

    private Object changePassword(StandInServer.Call call) throws StandInServer.ApiError {
        Account account = user(call);
        if (account.password == null || !account.password.equals(call.param("oldPassword"))) {
            throw new StandInServer.ApiError(REFUSED, "原密码错误");
        }
        account.password = call.param("newPassword");
        return null;
    }

    private Object thirdLogin(StandInServer.Call call) {
        String bind = call.param("thirdParty") + ":" + call.param("openId");
        for (Account account : accounts.values()) {
            if (account.binds.contains(bind)) {
                return userData(account, true);
            }
        }
        JSONObject data = new JSONObject();
        data.put("bind", false);
        return data;
    }

    private Object bindSms(StandInServer.Call call) throws StandInServer.ApiError {
        if (call.param("openId") == null || call.param("thirdParty") == null) {
            throw new StandInServer.ApiError(REFUSED, "非法的绑定请求");
        }
        JSONObject data = issueSms("bind", call.param("mobile"), call, null);
        sms.get(data.getString("smsId")).bind = call.param("thirdParty") + ":" + call.param("openId");
        return data;
    }

    private Object bind(StandInServer.Call call) throws StandInServer.ApiError {
        Sms s = useSms(call, "bind");
        Account account = accounts.get(s.mobile);
        if (account == null) {
            account = addAccount(s.mobile, null);
        }
        account.binds.add(s.bind);
        return userData(account, false);
    }

    private Object ssoVerify(StandInServer.Call call) throws StandInServer.ApiError {
        Account account = accounts.get(String.valueOf(call.param("username")));
        if (account == null || account.password == null || !account.password.equals(call.param("password"))) {
            throw new StandInServer.ApiError(REFUSED, "用户名或密码错误");
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        ssoSessions.put(sessionId, account.mobile);
        lastSmsCode = code();
        sms.put(sessionId, smsOf("sso", account.mobile, lastSmsCode));
        JSONObject data = new JSONObject();
        data.put("sessionId", sessionId);
        return data;
    }

    private Object ssoLogin(StandInServer.Call call) throws StandInServer.ApiError {
        String sessionId = String.valueOf(call.param("sessionId"));
        Sms s = sms.get(sessionId);
        if (!ssoSessions.containsKey(sessionId) || s == null || !s.code.equals(call.param("code"))) {
            throw new StandInServer.ApiError(REFUSED, "验证码错误");
        }
        sms.remove(sessionId);
        String ssoToken = UUID.randomUUID().toString().replace("-", "");
        ssoTokens.put(ssoToken, ssoSessions.remove(sessionId));
        JSONObject data = new JSONObject();
        data.put("ssoToken", ssoToken);
        return data;
    }

    private Object newCaptcha(StandInServer.Call call) {
        String captchaId = issueCaptcha();
        JSONObject data = new JSONObject();
        data.put("captchaId", captchaId);
        data.put("captchaUrl", captchaUrl(call, captchaId));
        return data;
    }

    /**
     * A plain image for the captcha (the code itself is read from captchaCode, as the user would
     * read it from the picture).
     */
    private Object captchaImage(StandInServer.Call call) throws StandInServer.ApiError {
        String code = captchas.get(String.valueOf(call.query.get("captchaId")));
        if (code == null) {
            return new StandInServer.Raw(404, "text/plain", new byte[0]);
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, 0xEEEEEE ^ (code.charAt((x / 25) % code.length()) * 0x10101));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new StandInServer.ApiError(REFUSED, e.toString());
        }
        return new StandInServer.Raw(200, "image/png", out.toByteArray());
    }

    private Object captchaVerify(StandInServer.Call call) throws StandInServer.ApiError {
        checkCaptcha(call);
        String mobile = captchaLocks.remove(call.param("captchaId"));
        if (mobile != null) {
            failures.remove(mobile);
        }
        JSONObject data = new JSONObject();
        data.put("token", UUID.randomUUID().toString().replace("-", ""));
        return data;
    }

    private Object resendSms(StandInServer.Call call) throws StandInServer.ApiError {
        String smsId = String.valueOf(call.param("smsId"));
        Sms s = sms.get(smsId);
        if (s == null) {
            throw new StandInServer.ApiError(REFUSED, "短信已失效，请重新获取");
        }
        s.code = code();
        lastSmsCode = s.code;
        return smsData(smsId, s);
    }

    /**
     * Sends a new SMS to the mobile; its code is in the answer (and in those of its resends) unless
     * the caller asked for the check type TRUE or gave none.
     */
    private JSONObject issueSms(String purpose, String mobile, StandInServer.Call call, String authToken)
            throws StandInServer.ApiError {
        if (mobile == null || mobile.length() != 11) {
            throw new StandInServer.ApiError(REFUSED, "手机号格式错误");
        }
        String smsId = UUID.randomUUID().toString().replace("-", "");
        Sms s = smsOf(purpose, mobile, code());
        s.password = call.param("password");
        s.authToken = authToken;
        s.strict = call.param("checkType") == null || "TRUE".equals(call.param("checkType"));
        sms.put(smsId, s);
        lastSmsCode = s.code;
        return smsData(smsId, s);
    }

    private Sms smsOf(String purpose, String mobile, String code) {
        Sms s = new Sms();
        s.purpose = purpose;
        s.mobile = mobile;
        s.code = code;
        return s;
    }

    private JSONObject smsData(String smsId, Sms s) {
        JSONObject data = new JSONObject(true);
        data.put("smsId", smsId);
        data.put("restSeconds", 60);
        data.put("checkType", s.strict ? "TRUE" : "FALSE");
        if (!s.strict) {
            data.put("smsCode", s.code);
            data.put("delay", 1);
        }
        return data;
    }

    /** The SMS named by smsId, its code checked against smsCode. */
    private Sms checkSms(StandInServer.Call call) throws StandInServer.ApiError {
        Sms s = sms.get(String.valueOf(call.param("smsId")));
        if (s == null || !s.code.equals(call.param("smsCode"))) {
            throw new StandInServer.ApiError(REFUSED, "验证码错误");
        }
        return s;
    }

    /** Checks the code and uses the SMS up; it must have been sent for purpose. */
    private Sms useSms(StandInServer.Call call, String purpose) throws StandInServer.ApiError {
        Sms s = checkSms(call);
        if (!purpose.equals(s.purpose)) {
            throw new StandInServer.ApiError(REFUSED, "验证码错误");
        }
        sms.remove(call.param("smsId"));
        return s;
    }

    /** The SMS whose code was verified (smsToken) for purpose; it is used up. */
    private Sms verifiedSms(StandInServer.Call call, String purpose) throws StandInServer.ApiError {
        Sms s = sms.get(String.valueOf(call.param("smsId")));
        if (s == null || s.smsToken == null || !s.smsToken.equals(call.param("smsToken")) || !purpose.equals(s.purpose)) {
            throw new StandInServer.ApiError(REFUSED, "短信验证已失效");
        }
        sms.remove(call.param("smsId"));
        return s;
    }

    private String issueCaptcha() {
        String captchaId = UUID.randomUUID().toString().replace("-", "");
        captchas.put(captchaId, String.format("%04d", random.nextInt(10000)));
        lastCaptchaId = captchaId;
        return captchaId;
    }

    private String captchaUrl(StandInServer.Call call, String captchaId) {
        return "http://" + call.headers.getFirst("Host") + "/captcha/image.htm?captchaId=" + captchaId;
    }

    /**
     * A passed captcha is used up; a wrong code gives the captcha a new one (its image is loaded
     * again).
     */
    private void checkCaptcha(StandInServer.Call call) throws StandInServer.ApiError {
        String captchaId = String.valueOf(call.param("captchaId"));
        String code = captchas.get(captchaId);
        if (code == null || !code.equals(call.param("captchaCode"))) {
            captchas.replace(captchaId, String.format("%04d", random.nextInt(10000)));
            throw new StandInServer.ApiError(WRONG_CAPTCHA, "验证码错误，请重新输入");
        }
        captchas.remove(captchaId);
    }

    /** The account the call's authToken was handed out for. */
    private Account user(StandInServer.Call call) throws StandInServer.ApiError {
        return accountOfToken(call.param("authToken"));
    }

    private Account accountOfToken(String authToken) throws StandInServer.ApiError {
        String mobile = authToken == null ? null : tokens.get(authToken);
        Account account = mobile == null ? null : accounts.get(mobile);
        if (account == null) {
            throw new StandInServer.ApiError(NOT_LOGGED_IN, "请先登录");
        }
        return account;
    }

    /** The account of the SMS's mobile; an SMS login registers a new mobile without a password. */
    private Account accountOf(Sms s) {
        Account account = accounts.get(s.mobile);
        return account != null ? account : addAccount(s.mobile, null);
    }

    /** Logs the account in: a new authToken and the user as the app stores it. */
    private JSONObject userData(Account account, boolean bind) {
        String authToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(authToken, account.mobile);
        JSONObject data = new JSONObject(true);
        data.put("authToken", authToken);
        data.put("nickname", account.nickname);
        data.put("gender", "Male");
        data.put("avatar", "");
        data.put("birthday", "");
        data.put("cityCode", "");
        data.put("cityName", "");
        data.put("description", "");
        data.put("homePage", "");
        data.put("callalinId", account.callalinId);
        data.put("createTime", account.createTime);
        data.put("checkType", account.checked ? "TRUE" : "FALSE");
        data.put("validDuration", VALID_DURATION);
        data.put("passwordSet", account.password != null);
        data.put("phone", account.mobile);
        if (bind) {
            data.put("bind", true);
        }
        return data;
    }

    private String code() {
        return String.format("%06d", random.nextInt(1000000));
    }
}
