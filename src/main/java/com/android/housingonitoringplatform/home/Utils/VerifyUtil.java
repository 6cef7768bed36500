/*
 * Format checks for 11-digit phone numbers and ID numbers. They use regular expressions plus, for
 * 18-character IDs, a weighted check-character rule from the two tables below.
 */
package com.android.housingonitoringplatform.home.Utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class VerifyUtil {

    /**
     * Anchored at both ends: exactly 11 digits, the first being 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
    /**
     * The last character may be a digit or X in either case, and the check character is verified
     * separately.
     */
    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[\\dXx]$");

    /**
     * 身份证前 17 位的加权因子
     */
    private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * 加权和除以 11 的余数对应的校验码
     */
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 是否为 11 位手机号(1 开头)
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 是否为身份证号：15 位数字，或 18 位且最后一位校验码正确
     */
    public static boolean IsIDcard(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (ID_15.matcher(idCard).matches()) {
            // 15-digit numbers pass on format alone, with no check character.
            return true;
        }
        if (!ID_18.matcher(idCard).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex already guarantees the first 17 characters are digits, so subtracting '0'
            // gives 0 to 9.
            sum += (idCard.charAt(i) - '0') * ID_WEIGHT[i];
        }
        // A lowercase x is upper-cased to match. For example, a sum leaving remainder 2 requires
        // X.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK[sum % 11];
    }
}
