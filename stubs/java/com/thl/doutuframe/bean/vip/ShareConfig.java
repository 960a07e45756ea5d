/* Replacement for the framework's app-share config: the switch and the page to share. */
package com.thl.doutuframe.bean.vip;

public class ShareConfig {
    private int is_switch;
    private String icon;
    private String title;
    private String description;
    private String url;

    public int getIs_switch() {
        return is_switch;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
