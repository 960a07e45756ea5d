/* Stand-in for WeChat sign-in; sharing goes through the WeChat SDK. Sign-in makes a local user
 * from the device id, with no network. A share gets the SDK's IWXAPI when WeChat is installed. */
package com.thl.wechatutils;

import android.app.FragmentManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.thl.doutuframe.base.BaseApplication;
import com.thl.framework.ConstantConfig;
import com.thl.wechatutils.bean.WXUserInfo;

public class WechatHelper {

    public static void toWechatlogin(FragmentManager manager, WXchatListener listener) {
        String id = BaseApplication.getCustomDeviceID();
        listener.onLoginSuccess(new WXUserInfo("wx-" + id, "微信用户" + id.substring(0, 4), ""));
    }

    public static void toWechatShare(FragmentManager manager, WXchatListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApplication.mContext, ConstantConfig.WX_APP_ID, true);
        api.registerApp(ConstantConfig.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            listener.onFailed(new Exception("您还没有安装微信"));
            return;
        }
        listener.toShare(api);
    }
}
