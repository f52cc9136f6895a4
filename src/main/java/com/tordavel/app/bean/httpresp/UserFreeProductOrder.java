/*
 * Models a response listing free-product orders. The class extends BaseResponse with a List of
 * DataBean entries, each holding an order id, a product id, a title, two time strings and an image
 * list, all as plain getter-setter pairs with no derived values.
 */
package com.tordavel.app.bean.httpresp;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费商品的订单
 */

public class UserFreeProductOrder extends BaseResponse {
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

    public static class DataBean {
        private long OrderId;
        private long TryProductId;
        private String Title;
        private String Created;
        private String CollectionTime;

        public String getCollectionTime() {
            return CollectionTime;
        }

        public void setCollectionTime(String collectionTime) {
            CollectionTime = collectionTime;
        }

        public long getOrderId() {
            return OrderId;
        }

        public void setOrderId(long OrderId) {
            this.OrderId = OrderId;
        }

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

        public String getCreated() {
            return Created;
        }

        public void setCreated(String Created) {
            this.Created = Created;
        }

        /**
         * Typed as ArrayList rather than List, so setImages accepts only that concrete class. The
         * getter returns the stored list itself, not a copy.
         */
        private ArrayList<String> Images;

        public ArrayList<String> getImages() {
            return Images;
        }

        public void setImages(ArrayList<String> images) {
            Images = images;
        }
    }
}
