/* Replacement for the WeChat sign-in user. */
package com.thl.wechatutils.bean;

public class WXUserInfo {
    private final String openid;
    private final String nickname;
    private final String headimgurl;

    public WXUserInfo(String openid, String nickname, String headimgurl) {
        this.openid = openid;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
