/* Replacement for the advert library's config: the app name shown in the agreement and the ICP
 * filing entry of the about screen. */
package com.thl.thl_advertlibrary.config;

public class AdvertConfig {
    public static String appName;

    public static String getICPValue() {
        return "ICP备案查询";
    }

    public static String getICPUrl() {
        return "https://beian.miit.gov.cn/";
    }
}
