/*
 * Extends BaseResponse with one UserInfoData object, stored and returned through a plain
 * getter-setter pair.
 */
package com.tordavel.app.bean.httpresp;

/**
 * 请求用户信息响应
 */
public class UserInfo extends BaseResponse {

    private UserInfoData Data;

    public UserInfoData getData() {
        return Data;
    }

    public void setData(UserInfoData Data) {
        this.Data = Data;
    }

}
