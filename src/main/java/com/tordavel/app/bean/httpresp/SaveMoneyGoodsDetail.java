/*
 * Holds a list of image entries for one goods detail, each a single Img string. Data is null until
 * set.
 */
package com.tordavel.app.bean.httpresp;

import java.util.List;

/**
 * 淘宝商品详情图片响应
 */
public class SaveMoneyGoodsDetail extends BaseResponse {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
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
