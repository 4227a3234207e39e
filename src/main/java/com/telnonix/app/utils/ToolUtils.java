/*
 * Static input checks; both treat null as invalid and match the whole string.
 */
package com.telnonix.app.utils;

public class ToolUtils {

    //  11位，以1开头的手机号
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    //  6位数字的短信验证码
    public static boolean isMMSCode(String code) {
        return code != null && code.matches("\\d{6}");
    }
}
