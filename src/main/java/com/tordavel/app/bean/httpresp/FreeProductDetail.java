/*
 * Holds one trial product: its id, title, state code, collected flag and image list. Data is a
 * single object rather than a list, and stays null until set.
 */
package com.tordavel.app.bean.httpresp;

import java.util.ArrayList;

/**
 * 免费试用商品详情响应
 */
public class FreeProductDetail extends BaseResponse {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        /**
         * Same long type as TryProductId in FreeProductList, so an id from a list item can be
         * compared or passed on without conversion.
         */
        private long TryProductId;
        private String Title;
        private int State;
        /**
         * Read through isIsCollection, the field name with an is prefix added; false when unset.
         */
        private boolean IsCollection;
        private ArrayList<String> Images;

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

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public boolean isIsCollection() {
            return IsCollection;
        }

        public void setIsCollection(boolean IsCollection) {
            this.IsCollection = IsCollection;
        }

        public ArrayList<String> getImages() {
            return Images;
        }

        public void setImages(ArrayList<String> Images) {
            this.Images = Images;
        }
    }
}
