/*
 * Holds string helpers for money amounts, contact checks and password rules. Money moves between
 * cents and yuan strings through CENTS_PER_YUAN. Email and mobile checks match whole strings
 * against precompiled patterns. checkPassword runs its rules in a fixed order and returns the
 * first code that applies. PasswordReturnCode pairs each outcome with a user-facing message.
 */
package com.pingan.jkframe.util;

import java.util.regex.Pattern;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * 字符串工具类
 */
public final class StringUtil {

    public enum PasswordReturnCode {
        OK("密码合法"),
        ERROR_INVALID_FORMAT("密码应该由数字或字母组成的6到16位字符"),
        ERROR_REPEAT("密码包含重复数字"),
        ERROR_ORDER("密码包含连续数字"),
        ERROR_SAME_AS_USERNAME("密码不能与用户名相似");

        private String message;

        PasswordReturnCode(String message) {
            this.message = message;
        }

        public final String getMessage() {
            return message;
        }
    }

    public static final int CENTS_PER_YUAN = 100;

    private static final Pattern EMAIL_PATTERN
            = Pattern.compile("^[a-zA-Z0-9][ \\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
    private static final Pattern MOBILE_PATTERN
            = Pattern.compile("^[1][\\d]{10}");
    /**
     * 密码规则：长度在6-16位, 只由大小写字母及数字组成
     */
    private static final Pattern PASSWORD_FORMAT_PATTERN = Pattern.compile("^[a-z|A-Z|0-9]{6,16}$");

    /**
     * 密码规则：不存在任何三位重复数字, 如 111
     */
    private static final Pattern TRIPLE_DIGIT_PATTERN = Pattern.compile("^.*([0-9])\\1\\1.*$");

    /**
     * Matches any two digits repeated three times in a row, e.g. "121212".
     */
    private static final Pattern REPEATED_PAIR_PATTERN = Pattern.compile("^.*([0-9]{2})\\1\\1.*$");

    /**
     * Matches any three digits repeated twice in a row, e.g. "123123".
     */
    private static final Pattern REPEATED_TRIPLE_PATTERN = Pattern.compile("^.*([0-9]{3})\\1.*$");

    /**
     * 密码规则：不存在任何4位连续数字
     */
    private static final Pattern SEQUENCE_PATTERN = Pattern.compile
            ("^.*(0123|1234|2345|3456|4567|5678|6789|9876|8765|7654|6543|5432|4321|3210)+.*$");

    /**
     * desc: 将输入的（以分为单位的）数量格式化为以元为单位的字符串
     * while: 格式：[0-9]+.[0-9]{2}
     *
     * @param cents 以分为单位的数量
     * @return 格式化好的以元为单位的数量字符串
     */
    public static String formatYuan(final long cents) {
        // For non-negative cents, e.g. 1234 gives "12.34" and 5 gives "0.05"; the leading zero
        // pads single-digit remainders.
        final long yuan = cents / CENTS_PER_YUAN;
        final long cento = cents % CENTS_PER_YUAN;

        if (cento < 10) {
            return "" + yuan + ".0" + cento;
        } else {
            return "" + yuan + "." + cento;
        }
    }

    /**
     * desc: 验证Email合法性.
     *
     * @param str 要验证的Email字符串.
     * @return true:合法的; false:不合法的.
     */
    private static boolean isValidEmail(String str) {
        return EMAIL_PATTERN.matcher(str).matches();
    }

    /**
     * desc: 判断字符串是否为空.
     *
     * @param str 要判断的字符串.
     * @return true:空; false:非空.
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * desc: 验证手机号合法性.
     *
     * @param str 要验证的手机号字符串.
     * @return true:合法的; false:不合法的.
     */
    public static boolean isValidMobile(String str) {
        // str must not be null, because Pattern.matcher rejects null.
        return MOBILE_PATTERN.matcher(str).matches();
    }

    @Deprecated
    public static PasswordReturnCode checkPassword(String userName, String password) {
        checkNotNull(userName);
        checkNotNull(password);

        // Format is checked first, so later rules only see 6 to 16 letters or digits. Example:
        // "123456" passes format and then hits "1234", returning ERROR_ORDER before any repeat
        // rule runs.
        if (!PASSWORD_FORMAT_PATTERN.matcher(password).matches()) {
            return PasswordReturnCode.ERROR_INVALID_FORMAT;
        }

        if (SEQUENCE_PATTERN.matcher(password).matches()) {
            return PasswordReturnCode.ERROR_ORDER;
        }

        if (TRIPLE_DIGIT_PATTERN.matcher(password).matches()) {
            return PasswordReturnCode.ERROR_REPEAT;
        }

        if (REPEATED_PAIR_PATTERN.matcher(password).matches()) {
            return PasswordReturnCode.ERROR_REPEAT;
        }

        if (REPEATED_TRIPLE_PATTERN.matcher(password).matches()) {
            return PasswordReturnCode.ERROR_REPEAT;
        }

        // userName must be at least six characters long, or substring throws
        // StringIndexOutOfBoundsException.
        if (password.indexOf(userName.substring(0, 6)) != -1
                || password.indexOf(userName.substring(userName.length() - 6)) != -1) {
            return PasswordReturnCode.ERROR_REPEAT;
        }

        return PasswordReturnCode.OK;
    }

    /**
     * desc: 将用户输入的以元为单位的数量字符串转换为long类型以分为单位的数量.
     *
     * @param yuanString 用户输入的以元为单位的数量字符串.
     * @return long类型以分为单位的数量.
     */
    public static long toCents(String yuanString) {
        // The fraction is read as cents with one or two digits: "12.5" gives 1250, "12.34" gives 1234.
        // More than one dot or more than two decimal digits is rejected; empty or non-numeric parts
        // throw NumberFormatException.
        String[] parts = yuanString.split("\\.");
        // String.split drops trailing empty strings, so "12." yields one part and converts to
        // 1200.
        if (parts.length > 2 || (parts.length == 2 && parts[1].length() > 2)) {
            throw new IllegalArgumentException("invalid yuanString:" + yuanString);
        }
        long yuan = Long.valueOf(parts[0]) * CENTS_PER_YUAN;
        long cents = parts.length == 2 ? Long.valueOf(parts[1]) * (parts[1].length() == 1 ? 10 : 1) : 0;
        return yuan + cents;
    }

    private static CharSequence toCharSequence(Object obj) {
        // Guava's checkNotNull throws NullPointerException for null; any other object goes through
        // toString.
        checkNotNull(obj);
        if (obj instanceof CharSequence) {
            return (CharSequence) obj;
        } else {
            return obj.toString();
        }
    }

}
