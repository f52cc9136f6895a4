/*
 * Models a funds response. The class extends BaseResponse and adds one Data object, whose DataBean
 * carries four double amounts, each with a plain getter and setter and no derived values.
 */
package com.tordavel.app.bean.httpresp;

/**
 * 请求用户资金响应
 */
public class UserMoney extends BaseResponse {

    /**
     * Null until set, so callers must check getData() before reading the amounts.
     */
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Each amount reads as 0.0 when never set, so a missing value cannot be told apart from a real
     * zero.
     */
    public static class DataBean {

        private double Money;
        private double ServiceMoney;
        private double AccumulatedServiceMoney;
        private double AccumulatedWithdrawMoney;

        public double getMoney() {
            return Money;
        }

        public void setMoney(double money) {
            Money = money;
        }

        public double getServiceMoney() {
            return ServiceMoney;
        }

        public void setServiceMoney(double serviceMoney) {
            ServiceMoney = serviceMoney;
        }

        public double getAccumulatedServiceMoney() {
            return AccumulatedServiceMoney;
        }

        public void setAccumulatedServiceMoney(double accumulatedServiceMoney) {
            AccumulatedServiceMoney = accumulatedServiceMoney;
        }

        public double getAccumulatedWithdrawMoney() {
            return AccumulatedWithdrawMoney;
        }

        public void setAccumulatedWithdrawMoney(double accumulatedWithdrawMoney) {
            AccumulatedWithdrawMoney = accumulatedWithdrawMoney;
        }
    }
}
