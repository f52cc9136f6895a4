/*
 * Holds a list of bill rows. getData returns a List, but BillDetailAdapterV2 takes an ArrayList,
 * so a plain List must be copied into one before it reaches the adapter.
 */
package com.tordavel.app.bean.httpresp;

import java.util.List;

/**
 * 收支明细响应; Money 带正负号
 */
public class BillDetail extends BaseResponse {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private String Remark;
        /**
         * Kept as text; the adapter copies it to tvMoney unchanged, so no parsing or rounding
         * happens on the way.
         */
        private String Money;
        private String Created;

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String Money) {
            this.Money = Money;
        }

        public String getCreated() {
            return Created;
        }

        public void setCreated(String Created) {
            this.Created = Created;
        }
    }
}
