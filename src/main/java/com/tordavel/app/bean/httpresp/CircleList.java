/*
 * Holds a list of posts, each with a user name, creation time, text content and image URLs, all
 * null until set.
 */
package com.tordavel.app.bean.httpresp;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取圈列表响应
 */
public class CircleList extends BaseResponse {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private String UserName;
        private String Created;
        private String Content;
        /**
         * An ArrayList, so it can be handed to APIs that need that concrete type, such as
         * Intent.putStringArrayListExtra, without copying. If never set it stays null rather than
         * empty.
         */
        private ArrayList<String> ImageUrls;

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getCreated() {
            return Created;
        }

        public void setCreated(String Created) {
            this.Created = Created;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public ArrayList<String> getImageUrls() {
            return ImageUrls;
        }

        public void setImageUrls(ArrayList<String> ImageUrls) {
            this.ImageUrls = ImageUrls;
        }
    }
}
