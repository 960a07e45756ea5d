/* Replacement for the framework's signed-in user. */
package com.thl.doutuframe.bean.vip;

public class UserInfo {
    private String uid;
    private String nickname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
