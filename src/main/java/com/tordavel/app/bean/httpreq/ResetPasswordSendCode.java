/*
 * Wraps one mobile-number string in a field named Mobile, with one getter and one setter.
 */
package com.tordavel.app.bean.httpreq;

/**
 * 重置密码发送验证
 */
public class ResetPasswordSendCode {
    private String Mobile;

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }
}
