/*
 * Carries registration input between screens as a Serializable. Token, mobile and password are
 * fixed by the constructor and have no setters. Code stays null until setCode runs, so a caller of
 * getCode must expect null before then.
 */
package com.tordavel.app.bean.httpreq;

import java.io.Serializable;

/**
 * 注册信息: 令牌、手机号、明文密码和短信验证码, 在注册的几个页面之间传递.
 */
public class SignUpData implements Serializable {
    private String token;
    private String mobile;
    private String password;
    private String code;

    public SignUpData(String token, String mobile, String password) {
        this.token = token;
        this.mobile = mobile;
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
