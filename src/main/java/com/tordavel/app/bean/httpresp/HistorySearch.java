/*
 * Holds a list of search terms, each only a Name. Data is null until set, and the list keeps the
 * order it was given in.
 */
package com.tordavel.app.bean.httpresp;

import java.util.List;

/**
 * 热门搜索词响应
 */
public class HistorySearch extends BaseResponse {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private String Name;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
