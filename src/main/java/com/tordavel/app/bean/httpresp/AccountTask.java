/*
 * Wraps one task record whose Id is a String, unlike the long Id in AccountList. Data and Id stay
 * null until set.
 */
package com.tordavel.app.bean.httpresp;

/**
 * 账号绑定任务响应; Id 为轮询用的任务号
 */
public class AccountTask extends BaseResponse {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private String Id;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }
    }
}
