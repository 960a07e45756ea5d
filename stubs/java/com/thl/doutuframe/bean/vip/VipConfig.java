/* Replacement for the framework's price config of a watermark-free head. */
package com.thl.doutuframe.bean.vip;

import java.io.Serializable;

public class VipConfig implements Serializable {
    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
