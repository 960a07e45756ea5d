/* Replacement for the framework's newest-version answer. */
package com.thl.doutuframe.bean.vip;

public class AppVersion {
    private int versionCode;
    private String versionName;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }
}
