/* Stand-in for QQ sign-in and sharing. Sign-in makes a local user from the device id, with no
 * network. Shares go out as Android intents to QQ: a picture ("req_type" 5, "imageLocalUrl") or a
 * link (title, summary, targetUrl). */
package com.thl.tencentutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.thl.doutuframe.base.BaseApplication;
import com.thl.doutuframe.utils.ShareUtil;

import java.io.File;

public class TencentHelper {
    private static final String QQ = "com.tencent.mobileqq";

    public static void toTencentlogin(Activity activity, TencentListener listener) {
        String id = BaseApplication.getCustomDeviceID();
        listener.onLoginSuccess(new QQUserInfo("QQ用户" + id.substring(0, 4), ""), "qq-" + id);
    }

    public static void toTencentShare(Activity activity, Bundle params, TencentListener listener) {
        if (!ShareUtil.installed(activity, QQ)) {
            listener.onFailed(new Exception("您还没有安装QQ"));
            return;
        }
        if (params.getInt("req_type") == 5) {
            File file = new File(params.getString("imageLocalUrl"));
            if (params.getInt("cflag") == 2) ShareUtil.shareFileToQQ(activity, file);
            else ShareUtil.shareFileQzone(activity, file);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ)
                    .putExtra(Intent.EXTRA_TEXT, params.getString("title") + "\n" + params.getString("summary")
                            + "\n" + params.getString("targetUrl")));
        }
        listener.onSuccess("分享成功");
    }
}
