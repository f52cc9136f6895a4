/*
 * Keeps the current user's login state in one preferences file as two values: a sign string, and
 * the user info turned into JSON with Gson. Both are passed through AES.encrypt with the key from
 * AESKey before storing, and reading reverses this: fetch the string, AES.decrypt with the same
 * key, then parse if needed. One shared instance is created lazily and keeps the first Context it
 * is given; later calls ignore their argument. Logging out clears the whole file, so both values
 * go at once.
 */
package com.tordavel.app.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tordavel.app.bean.httpresp.UserInfoData;

public class UserInfoManager {
    private static final String FILE = "PsLSOMFspasdoDk";
    private static final String USER_SIGN = "saPQSOSQoslDF";
    private static final String USER_INFO = "XLSOSQOSDFXLSDF";
    private Context context;

    private UserInfoManager(Context context) {
        this.context = context;
    }

    private static UserInfoManager loginInfoManager;

    synchronized public static UserInfoManager instance(Context context) {
        if (loginInfoManager == null) {
            loginInfoManager = new UserInfoManager(context);
        }
        return loginInfoManager;
    }

    public void clear() {
        SharedPreferenceUtils.clear(context, FILE);
    }

    public boolean isLogin() {
        // getLoginSign runs twice here, and each run reads and decrypts the stored value again.
        return null != getLoginSign() && !getLoginSign().isEmpty();
    }

    /**
     * Stores only the user info; isLogin looks at the sign, which has to be written separately
     * through saveSign.
     */
    public void login(UserInfoData userInfo) {
        SharedPreferenceUtils.put(context, FILE, USER_INFO, userInfoStr(userInfo));
    }

    public void logout() {
        clear();
    }

    public String getLoginSign() {
        String sign = (String) SharedPreferenceUtils.get(context, FILE, USER_SIGN, "");
        return AES.decrypt(sign, AESKey.INSTANCE.getUSER_INFO_KEY());
    }

    public void saveSign(String sign) {
        sign = AES.encrypt(sign, AESKey.INSTANCE.getUSER_INFO_KEY());
        SharedPreferenceUtils.put(context, FILE, USER_SIGN, sign);
    }

    public UserInfoData getUserInfo() {
        String userInfoStr = (String) SharedPreferenceUtils.get(context, FILE, USER_INFO, "");
        // Nothing saved, or a cleared file, yields the empty default, so null is returned without
        // decrypting or parsing.
        if (TextUtils.isEmpty(userInfoStr)) {
            return null;
        } else {
            userInfoStr = AES.decrypt(userInfoStr, AESKey.INSTANCE.getUSER_INFO_KEY());
            return new Gson().fromJson(userInfoStr, UserInfoData.class);
        }
    }

    private String userInfoStr(UserInfoData userInfo) {
        String userInfoStr = new Gson().toJson(userInfo);
        return AES.encrypt(userInfoStr, AESKey.INSTANCE.getUSER_INFO_KEY());
    }
}
