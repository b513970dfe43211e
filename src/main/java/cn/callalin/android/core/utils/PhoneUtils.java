package cn.callalin.android.core.utils;

import java.util.regex.Pattern;

/**
 * Phone number checks.
 */
public class PhoneUtils {
    private static final Pattern PHONE = Pattern.compile("^\\+?\\d[\\d -]{1,18}\\d$");

    /**
     * True for a dialable number: digits, optionally a leading '+', with '-' or blanks between
     * digits, 3 to 20 characters, e.g. "10086", "400-800-1234", "+86 13800138000".
     */
    public static boolean isPhoneNumber(String number) {
        return number != null && PHONE.matcher(number.trim()).matches();
    }
}
