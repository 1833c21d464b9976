/*
 * Two static checks on a password string, each returning false for null or for fewer than two
 * characters.
 */
package com.zensatra.sdk.utils;

/**
 * 密码规则校验
 */
public class PassWordUtil {

    /**
     * 是否为连续字符，如 123456、abcdef、654321
     */
    public static boolean check_numl(String str) {
        if (str == null || str.length() < 2) {
            return false;
        }
        // The step comes from the first two char codes and must stay constant: "13579" fails with
        // step 2, and "89:" passes because ':' follows '9'.
        int step = str.charAt(1) - str.charAt(0);
        if (step != 1 && step != -1) {
            return false;
        }
        for (int i = 2; i < str.length(); i++) {
            if (str.charAt(i) - str.charAt(i - 1) != step) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否全部为相同字符，如 111111、aaaaaa
     */
    public static boolean same(String str) {
        if (str == null || str.length() < 2) {
            return false;
        }
        for (int i = 1; i < str.length(); i++) {
            if (str.charAt(i) != str.charAt(0)) {
                return false;
            }
        }
        return true;
    }
}
