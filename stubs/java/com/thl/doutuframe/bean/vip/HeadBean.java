/* Replacement for the framework's bought cartoon head: the order and the saved picture. */
package com.thl.doutuframe.bean.vip;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

public class HeadBean extends LitePalSupport implements Serializable {
    private String orderNo;
    private String price;
    private long createTime;
    private String localPath;

    public HeadBean() {
    }

    public HeadBean(String orderNo, String price) {
        this.orderNo = orderNo;
        this.price = price;
        this.createTime = System.currentTimeMillis();
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPrice() {
        return price;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
