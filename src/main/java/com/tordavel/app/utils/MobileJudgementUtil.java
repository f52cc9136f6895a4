package com.tordavel.app.utils;

//是否是手机号
public class MobileJudgementUtil {
    /**
     * Masks 11-digit mobile numbers, so 13812345678 becomes 138****5678. Other input is returned
     * unchanged. Account must not be null.
     */
    public static String maskMobile(String Account) {
        if (Account.length() == 11) {
            String telRegEx = "[1][345789]\\d{9}";
            if (Account.matches(telRegEx)) {
                StringBuilder sb = new StringBuilder(Account);
                sb.replace(3, 7, "****");
                return sb.toString();
            }
        }
        return Account;
    }
}
