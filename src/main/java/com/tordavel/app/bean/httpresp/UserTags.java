/*
 * A plain model with lower-case fields and no BaseResponse parent. Name is null and selected is
 * false until set.
 */
package com.tordavel.app.bean.httpresp;

/**
 * 试用标签的本地模型: 标签名和是否选中.
 */
public class UserTags {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
