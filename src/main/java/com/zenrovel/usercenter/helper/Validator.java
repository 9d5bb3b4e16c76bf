/*
 * Checks the phone numbers and passwords entered on the login form, and salts and hashes a
 * password before it is sent.
 */
package com.zenrovel.usercenter.helper;

import android.text.TextUtils;

import com.zenrovel.lib.common.utils.Md5Utils;

import java.util.regex.Pattern;

public class Validator {

    public static boolean isValidPhone(String phone) {
        // The length must be exactly 11, which leaves no room for the optional leading 0, so the
        // number must start with 13, 14, 15, 17 or 18; for example 13800001111 passes and
        // 12800001111 fails.
        if (TextUtils.isEmpty(phone) || phone.length() != 11 || !matchesPhonePattern(phone)) {
            return false;
        }
        return true;
    }

    private static boolean matchesPhonePattern(String phone) {
        return Pattern.compile("0?(13|14|15|17|18)[0-9]{9}").matcher(phone).find();
    }


    public static String encryptPassword(String password) {
        // The two fixed strings wrap the password before MD5, so changing either one changes every
        // resulting hash.
        return Md5Utils.md5("SALT_PREFIX" + password + "SALT_SUFFIX");
    }


    public static boolean isValidPassword(String password) {
        // Accepts 6 to 16 characters with no space and no CJK ideograph from U+4E00 to U+9FA5; for
        // example, a 5-character password fails the length check.
        if (TextUtils.isEmpty(password) ||
                password.contains(" ") ||
                password.length() <= 5 ||
                password.length() >= 17 ||
                containsChinese(password)) {
            return false;
        }
        return true;
    }


    private static boolean containsChinese(String password) {
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(password).find();
    }


}
