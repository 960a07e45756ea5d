/* Replacement for the QQ helper's callback. */
package com.thl.tencentutils;

public abstract class TencentListener {
    public void onSuccess(String message) {
    }

    public void onLoginSuccess(QQUserInfo userInfo, String token) {
    }

    public abstract void onFailed(Exception e);
}
