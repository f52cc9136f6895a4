/*
 * Pairs a title with a long product id, set by the constructor and changeable through setters, and
 * implements Serializable so an instance can be written with Java serialization.
 */
package com.tordavel.app.bean.extra;

import java.io.Serializable;

/**
 * 免费抢购得到的试用商品id及标题
 */
public class Product implements Serializable {
    private String title;
    private long tryProductId;

    public Product(String title, long tryProductId) {
        this.title = title;
        this.tryProductId = tryProductId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTryProductId() {
        return tryProductId;
    }

    public void setTryProductId(long tryProductId) {
        this.tryProductId = tryProductId;
    }
}
