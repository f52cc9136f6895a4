/*
 * Holds a list of task trial products with images, service fee, money and the next assignment
 * time. Each item also carries two boolean flags with paired getters. Money values here are
 * doubles, unlike the string amounts in AccountList and BillDetail.
 */
package com.tordavel.app.bean.httpresp;

import java.util.List;

/**
 * 任务试用商品列表响应
 */
public class TaskProductList extends BaseResponse {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private long ProductId;
        private String Title;
        /**
         * A plain List, null until set; it may also be empty, so check its size before indexing.
         */
        private List<String> ImageUrls;
        private double ServiceMoney;
        /**
         * As doubles, money prints with default formatting: String.valueOf(10.0) is "10.0", and
         * 0.1 + 0.2 gives 0.30000000000000004. Display and sums therefore need explicit formatting
         * or rounding.
         */
        private double Money;
        private String NextAssignTime;

        public long getProductId() {
            return ProductId;
        }

        public void setProductId(long ProductId) {
            this.ProductId = ProductId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public List<String> getImageUrls() {
            return ImageUrls;
        }

        public void setImageUrls(List<String> ImageUrls) {
            this.ImageUrls = ImageUrls;
        }

        public double getServiceMoney() {
            return ServiceMoney;
        }

        public void setServiceMoney(double ServiceMoney) {
            this.ServiceMoney = ServiceMoney;
        }

        public double getMoney() {
            return Money;
        }

        public void setMoney(double Money) {
            this.Money = Money;
        }

        public String getNextAssignTime() {
            return NextAssignTime;
        }

        public void setNextAssignTime(String NextAssignTime) {
            this.NextAssignTime = NextAssignTime;
        }

        /**
         * Client-side display flags, not part of the response.
         */
        private transient boolean showType;
        /**
         * Both flags start false on each new instance and change only through their setters.
         */
        private transient boolean preHeat;

        /**
         * getShowType and isShowType return the same field, so both getter naming styles find it.
         * getPreHeat and isPreHeat below do the same.
         */
        public boolean getShowType() {
            return showType;
        }

        public boolean isShowType() {
            return showType;
        }

        public void setShowType(boolean showType) {
            this.showType = showType;
        }

        public boolean getPreHeat() {
            return preHeat;
        }

        public boolean isPreHeat() {
            return preHeat;
        }

        public void setPreHeat(boolean preHeat) {
            this.preHeat = preHeat;
        }
    }
}
