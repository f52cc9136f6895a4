/*
 * Returns two name lists in one Data object: AllTags as a List and UserTags as an ArrayList. Both
 * are null until set, and each entry carries only a Name.
 */
package com.tordavel.app.bean.httpresp;

import java.util.ArrayList;
import java.util.List;

/**
 * 试用标签列表响应
 */
public class AllTags extends BaseResponse {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private List<AllTagsBean> AllTags;
        /**
         * Typed as ArrayList, so the setter accepts only that class, not any List.
         */
        private ArrayList<UserTagsBean> UserTags;

        public List<AllTagsBean> getAllTags() {
            return AllTags;
        }

        public void setAllTags(List<AllTagsBean> AllTags) {
            this.AllTags = AllTags;
        }

        public ArrayList<UserTagsBean> getUserTags() {
            return UserTags;
        }

        public void setUserTags(ArrayList<UserTagsBean> UserTags) {
            this.UserTags = UserTags;
        }

        public static class AllTagsBean {
            private String Name;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }
        }

        /**
         * Same shape as AllTagsBean but a separate class, so items of one list cannot be added to
         * the other without copying the Name.
         */
        public static class UserTagsBean {
            private String Name;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }
        }
    }
}
