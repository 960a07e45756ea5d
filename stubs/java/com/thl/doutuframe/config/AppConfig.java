/* Replacement for the framework's app config. Every server address comes from the setting
 * ptu.server (a system property; default this machine). */
package com.thl.doutuframe.config;

public class AppConfig {
    public static String server = System.getProperty("ptu.server", "http://127.0.0.1:8765/");
    public static String url_agreement = server + "agreement.html";
    public static String url_private = server + "private.html";
    /** Filled from the server at start (HttpVipMethodUtils.getContact). */
    public static String contact_qq;
    /** The account that signs in by phone without a real SMS code. */
    public static String test_acount = "13800000000";
    public static String test_code = "1234";
}
