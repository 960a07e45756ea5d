/* Replacement for the framework's constants: the analytics key and WeChat app id placeholders of
 * this build. */
package com.thl.framework;

public class ConstantConfig {
    public static String UMengAppKey = "ptu_umeng_appkey";
    public static String WX_APP_ID = "wx_ptu_app_id";
}
