/*
 * Wraps one image string in Data. Data and Img are null until set, so check both before decoding
 * the image.
 */
package com.tordavel.app.bean.httpresp;

/**
 * 账号绑定任务的验证结果; Img 为 base64 data URI 的验证码图片
 */
public class CheckResult extends BaseResponse {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private String Img;

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }
    }
}
