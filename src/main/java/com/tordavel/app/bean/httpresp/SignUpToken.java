/*
 * Wraps one Token string in Data. Data and Token stay null until set, so check isStatus and a
 * non-null Data before reading it.
 */
package com.tordavel.app.bean.httpresp;

/**
 * 注册令牌响应
 */
public class SignUpToken extends BaseResponse {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private String Token;

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }
    }
}
