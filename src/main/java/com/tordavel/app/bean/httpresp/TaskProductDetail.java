/*
 * Models a task-product detail response. The class extends BaseResponse and adds one Data object,
 * whose DataBean holds ids, title, amounts, a product URL, order type and order state codes, a
 * write-in shop and order number, several time strings and long time values, task shop, platform,
 * search keyword, TaoPassword and images. Nearly every member is a plain getter-setter pair;
 * getTaskPlatformName is the exception, because it substitutes a fallback name. A few fields start
 * as "" or an empty list, so unlike the rest they are not null on a freshly built bean.
 */
package com.tordavel.app.bean.httpresp;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务商品详情
 */

public class TaskProductDetail extends BaseResponse {

    /**
     * Null until setData is called or a parser fills it, so callers must check getData() before
     * reading from it.
     */
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Has only the implicit no-argument constructor, so the field initializers below run whenever
     * an instance is created that way. Fields without an initializer, such as Title or ProductUrl,
     * start as null, 0 or false.
     */
    public static class DataBean {

        private long OrderId;
        private long ProductId;
        private String Title;
        private double Money;


        private String ProductUrl;
        private double ServiceMoney;
        private int OrderType;
        private boolean IsApply;
        private String WriteShopName;
        private String WriteOrderNumber;
        private String OrderGetTime;
        private String OrderWriteStartTime;
        private String OrderWriteEndTime;
        private String Description;
        /**
         * An int here, matching OrderDetail's DataBean, while UserTaskProductOrder keeps EditNum
         * as a long.
         */
        private int EditNum;
        private long WriteLastTime;
        private long WaitSuccessLastTime;
        private boolean IsExecuting;
        private String Created;
        private String TaskShopName;
        /**
         * A null stored through the setter or the response reads back as the default, as "" does.
         */
        private String TaskPlatformName = "";
        /**
         * Starts as "", so a bean whose keyword was never set returns an empty string rather than
         * null. Its getter has no fallback, so storing null through the setter makes
         * getTaskSearchKeyword return null.
         */
        private String TaskSearchKeyword = "";
        private String NextAssignTime;
        private long NextAssignLastTime;
        /**
         * Same "" start value as TaskSearchKeyword, and again the getter returns whatever was last
         * stored, including null.
         */
        private String TaoPassword = "";
        /**
         * Starts as an empty ArrayList, so a fresh bean can be iterated without a null check
         * unless setImageUrls stores null.
         */
        private List<String> ImageUrls = new ArrayList<>();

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

        public String getProductUrl() {
            return ProductUrl;
        }

        public void setProductUrl(String ProductUrl) {
            this.ProductUrl = ProductUrl;
        }

        public double getServiceMoney() {
            return ServiceMoney;
        }

        public void setServiceMoney(double ServiceMoney) {
            this.ServiceMoney = ServiceMoney;
        }

        public int getOrderType() {
            return OrderType;
        }

        public void setOrderType(int OrderType) {
            this.OrderType = OrderType;
        }

        public boolean isIsApply() {
            return IsApply;
        }

        public void setIsApply(boolean IsApply) {
            this.IsApply = IsApply;
        }

        public String getWriteShopName() {
            return WriteShopName;
        }

        public void setWriteShopName(String WriteShopName) {
            this.WriteShopName = WriteShopName;
        }

        public String getWriteOrderNumber() {
            return WriteOrderNumber;
        }

        public void setWriteOrderNumber(String WriteOrderNumber) {
            this.WriteOrderNumber = WriteOrderNumber;
        }

        public int getEditNum() {
            return EditNum;
        }

        public void setEditNum(int EditNum) {
            this.EditNum = EditNum;
        }

        public boolean isIsExecuting() {
            return IsExecuting;
        }

        public void setIsExecuting(boolean IsExecuting) {
            this.IsExecuting = IsExecuting;
        }

        public String getCreated() {
            return Created;
        }

        public void setCreated(String Created) {
            this.Created = Created;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through it
         * changes this bean.
         */
        public List<String> getImageUrls() {
            return ImageUrls;
        }

        public void setImageUrls(List<String> ImageUrls) {
            this.ImageUrls = ImageUrls;
        }

        /**
         * An ordinary instance field even though it is declared among the methods. Like Title, it
         * has no initializer and stays null until set.
         */
        private String TaskImageUrl;

        public String getTaskImageUrl() {
            return TaskImageUrl;
        }

        public void setTaskImageUrl(String taskImageUrl) {
            TaskImageUrl = taskImageUrl;
        }

        public String getNextAssignTime() {
            return NextAssignTime;
        }

        public void setNextAssignTime(String nextAssignTime) {
            NextAssignTime = nextAssignTime;
        }

        public String getTaskShopName() {
            return TaskShopName;
        }

        public void setTaskShopName(String taskShopName) {
            TaskShopName = taskShopName;
        }

        public String getTaskPlatformName() {
            // An empty or null platform name is reported as 淘宝 while the field keeps its value, so
            // setting "" or null and reading back does not round-trip.
            return TaskPlatformName == null || TaskPlatformName.isEmpty() ? "淘宝" : TaskPlatformName;
        }

        public void setTaskPlatformName(String taskPlatformName) {
            TaskPlatformName = taskPlatformName;
        }

        public String getTaskSearchKeyword() {
            return TaskSearchKeyword;
        }

        public void setTaskSearchKeyword(String taskSearchKeyword) {
            TaskSearchKeyword = taskSearchKeyword;
        }

        public String getTaoPassword() {
            return TaoPassword;
        }

        public void setTaoPassword(String taoPassword) {
            TaoPassword = taoPassword;
        }

        public long getNextAssignLastTime() {
            return NextAssignLastTime;
        }

        public void setNextAssignLastTime(long nextAssignLastTime) {
            NextAssignLastTime = nextAssignLastTime;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public long getWriteLastTime() {
            return WriteLastTime;
        }

        public void setWriteLastTime(long writeLastTime) {
            WriteLastTime = writeLastTime;
        }

        public long getWaitSuccessLastTime() {
            return WaitSuccessLastTime;
        }

        public void setWaitSuccessLastTime(long waitSuccessLastTime) {
            WaitSuccessLastTime = waitSuccessLastTime;
        }

        public String getOrderGetTime() {
            return OrderGetTime;
        }

        public void setOrderGetTime(String orderGetTime) {
            OrderGetTime = orderGetTime;
        }

        public String getOrderWriteStartTime() {
            return OrderWriteStartTime;
        }

        public void setOrderWriteStartTime(String orderWriteStartTime) {
            OrderWriteStartTime = orderWriteStartTime;
        }

        public String getOrderWriteEndTime() {
            return OrderWriteEndTime;
        }

        public void setOrderWriteEndTime(String orderWriteEndTime) {
            OrderWriteEndTime = orderWriteEndTime;
        }

        /**
         * Kept apart from OrderType; it is an int that reads as 0 when never set.
         */
        private int OrderState;

        public int getOrderState() {
            return OrderState;
        }

        public void setOrderState(int orderState) {
            OrderState = orderState;
        }
    }
}
