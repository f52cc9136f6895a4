/*
 * Models an order-detail response. The class extends BaseResponse and adds one Data object, whose
 * nested DataBean holds the order's ids, title, amounts, shop name, order number, EditNum, state
 * code, flags, time values, an error message and image URLs. Every member is a plain field with a
 * matching getter and setter, with no checks or derived values, so whatever a parser or caller
 * stores comes back unchanged. Field names follow the response's capitalised style, and one field
 * is renamed through Gson's SerializedName.
 */
package com.tordavel.app.bean.httpresp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail extends BaseResponse {

    /**
     * Stays null until setData is called or a parser fills it, so getData() can return null.
     */
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Static nested, so it can be created without an OrderDetail instance. When nothing sets them,
     * the primitive fields read as 0 or false and the reference fields read as null.
     */
    public static class DataBean {

        private long OrderId;
        private long ProductId;
        private long UserId;
        private String Title;
        private double Money;
        private double ServiceMoney;
        private String ShopName;
        private String OrderNumber;
        private int EditNum;
        private int State;
        private boolean IsOrderPassword;
        private String StartTime;
        private String EndTime;

        /**
         * With Gson, the JSON key ErrorMessage fills this field while the accessors use the Java
         * name ErrorMessageX. Renaming the field without this annotation would stop the key from
         * matching.
         */
        @SerializedName("ErrorMessage")
        private String ErrorMessageX;

        private boolean IsHide;
        private boolean IsStop;


        private long WriteLastTime;
        private long WaitSuccessLastTime;
        private String Created;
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

        public int getEditNum() {
            return EditNum;
        }

        public void setEditNum(int EditNum) {
            this.EditNum = EditNum;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        /**
         * Boolean getters are built as "is" plus the field name, which gives the doubled isIs
         * prefix. Renaming either the field or the getter breaks that pairing for callers.
         */
        public boolean isIsOrderPassword() {
            return IsOrderPassword;
        }

        public void setIsOrderPassword(boolean IsOrderPassword) {
            this.IsOrderPassword = IsOrderPassword;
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

        public boolean isIsHide() {
            return IsHide;
        }

        public void setIsHide(boolean IsHide) {
            this.IsHide = IsHide;
        }

        public boolean isIsStop() {
            return IsStop;
        }

        public void setIsStop(boolean IsStop) {
            this.IsStop = IsStop;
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

        /**
         * Returns the stored list itself, so changes made through it show up in this bean. It
         * returns null if nothing set the list.
         */
        public List<String> getImageUrls() {
            return ImageUrls;
        }

        public void setImageUrls(List<String> ImageUrls) {
            this.ImageUrls = ImageUrls;
        }
    }
}
