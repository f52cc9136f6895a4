/*
 * Holds a list of trial products, each only an id and a title. Data is null until set, and the
 * list keeps the order it was given in.
 */
package com.tordavel.app.bean.httpresp;

import java.util.List;

/**
 * 免费试用商品列表响应
 */
public class FreeProductList extends BaseResponse {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {
        /**
         * A long, so ids beyond the int range are kept whole.
         */
        private long TryProductId;
        private String Title;

        public long getTryProductId() {
            return TryProductId;
        }

        public void setTryProductId(long TryProductId) {
            this.TryProductId = TryProductId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }
    }
}
