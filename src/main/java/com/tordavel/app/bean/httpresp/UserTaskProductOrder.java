/*
 * Models a response listing task-product orders. The class extends BaseResponse with a List of
 * DataBean entries, each holding ids, title, amounts, shop name, order number, EditNum, state,
 * time values, an error message, a shop flag and image URLs, all as plain getter-setter pairs.
 * Only DataBean implements Serializable, so a single entry can be written with Java serialization
 * without its enclosing response.
 */
package com.tordavel.app.bean.httpresp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 用户任务中商品的订单
 */

public class UserTaskProductOrder extends BaseResponse {

    /**
     * Null until set, which callers must tell apart from an empty list of orders.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding,
     * removing or retyping a field therefore makes previously serialized entries fail to
     * deserialize with InvalidClassException.
     */
    public static class DataBean implements Serializable {

        private long OrderId;
        private long ProductId;
        private long UserId;
        private String Title;
        private double Money;
        private double ServiceMoney;
        private String ShopName;
        private String OrderNumber;
        /**
         * A long here, while OrderDetail and TaskProductDetail keep EditNum as an int, so values
         * moved between those beans need a cast.
         */
        private long EditNum;
        private int State;
        private String StartTime;
        private String EndTime;

        /**
         * With Gson, the JSON key ErrorMessage fills ErrorMessageX, while the accessors keep the
         * X-suffixed name.
         */
        @SerializedName("ErrorMessage")
        private String ErrorMessageX;
        private boolean IsShop;
        private long WriteLastTime;
        private long WaitSuccessLastTime;
        private String Created;
        /**
         * For Java serialization to succeed, the list object stored here must itself be
         * serializable; otherwise writing the entry throws NotSerializableException. getImageUrls
         * returns this same list rather than a copy.
         */
        private List<String> ImageUrls;

        public long getOrderId() {
            return OrderId;
        }

        public void setOrderId(long OrderId) {
            this.OrderId = OrderId;
        }

        public long getProductId() {
            return ProductId;
        }

        public void setProductId(long ProductId) {
            this.ProductId = ProductId;
        }

        public long getUserId() {
            return UserId;
        }

        public void setUserId(long UserId) {
            this.UserId = UserId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public double getMoney() {
            return Money;
        }

        public void setMoney(double Money) {
            this.Money = Money;
        }

        public double getServiceMoney() {
            return ServiceMoney;
        }

        public void setServiceMoney(double ServiceMoney) {
            this.ServiceMoney = ServiceMoney;
        }

        public String getShopName() {
            return ShopName;
        }

        public void setShopName(String ShopName) {
            this.ShopName = ShopName;
        }

        public String getOrderNumber() {
            return OrderNumber;
        }

        public void setOrderNumber(String OrderNumber) {
            this.OrderNumber = OrderNumber;
        }

        public long getEditNum() {
            return EditNum;
        }

        public void setEditNum(long EditNum) {
            this.EditNum = EditNum;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }

        public String getErrorMessageX() {
            return ErrorMessageX;
        }

        public void setErrorMessageX(String ErrorMessageX) {
            this.ErrorMessageX = ErrorMessageX;
        }

        public boolean isIsShop() {
            return IsShop;
        }

        public void setIsShop(boolean IsShop) {
            this.IsShop = IsShop;
        }

        public long getWriteLastTime() {
            return WriteLastTime;
        }

        public void setWriteLastTime(long WriteLastTime) {
            this.WriteLastTime = WriteLastTime;
        }

        public long getWaitSuccessLastTime() {
            return WaitSuccessLastTime;
        }

        public void setWaitSuccessLastTime(long WaitSuccessLastTime) {
            this.WaitSuccessLastTime = WaitSuccessLastTime;
        }

        public String getCreated() {
            return Created;
        }

        public void setCreated(String Created) {
            this.Created = Created;
        }

        public List<String> getImageUrls() {
            return ImageUrls;
        }

        public void setImageUrls(List<String> ImageUrls) {
            this.ImageUrls = ImageUrls;
        }
    }
}
