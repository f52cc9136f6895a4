/*
 * Wraps one string, Sign, in Data. Data and Sign stay null until set, so a failed response may
 * carry neither.
 */
package com.tordavel.app.bean.httpresp;

/**
 * 登录响应
 */
public class Login extends BaseResponse {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private String Sign;

        public String getSign() {
            return Sign;
        }

        public void setSign(String Sign) {
            this.Sign = Sign;
        }
    }
}
