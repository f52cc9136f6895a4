/*
 * Holds a list of news items, each with a title, description, link, inline content, thumbnail and
 * source type. Data is null until set, and each string field stays null until its setter runs.
 */
package com.tordavel.app.bean.httpresp;

import java.util.List;

/**
 * 资讯列表响应
 */
public class ConsultList extends BaseResponse {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private String Title;
        private String Description;
        /**
         * The class requires neither Link nor Content to be set, so each may be null and a reader
         * must check both.
         */
        private String Link;
        private String Content;
        private String Thumbnail;
        /**
         * A bare int code that the class gives no meaning to; it reads as 0 when unset.
         */
        private int DataSourceType;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getLink() {
            return Link;
        }

        public void setLink(String Link) {
            this.Link = Link;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getThumbnail() {
            return Thumbnail;
        }

        public void setThumbnail(String Thumbnail) {
            this.Thumbnail = Thumbnail;
        }

        public int getDataSourceType() {
            return DataSourceType;
        }

        public void setDataSourceType(int DataSourceType) {
            this.DataSourceType = DataSourceType;
        }
    }
}
