/* Replacement for the WeChat helper's callback. */
package com.thl.wechatutils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.thl.wechatutils.bean.WXUserInfo;

public abstract class WXchatListener {
    public void toShare(IWXAPI api) {
    }

    public void onSuccess(String message) {
    }

    public void onLoginSuccess(WXUserInfo userInfo) {
    }

    public abstract void onFailed(Exception e);
}
