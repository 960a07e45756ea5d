/* Replacement for the framework's share helpers: Android's ACTION_SEND with the file's content
 * Uri, to the chooser or aimed at WeChat's or QQ's share screen; a toast when that app is absent. */
package com.thl.doutuframe.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

public class ShareUtil {
    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";

    public static void shareFile(Activity activity, File file) {
        activity.startActivity(Intent.createChooser(sendIntent(UriUtils.file2Uri(file)), "分享到"));
    }

    public static void shareFileToQQ(Activity activity, File file) {
        shareUri(activity, UriUtils.file2Uri(file), new ComponentName(QQ, "com.tencent.mobileqq.activity.JumpActivity"), "QQ");
    }

    public static void shareFileQzone(Activity activity, File file) {
        shareUri(activity, UriUtils.file2Uri(file), new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity"), "QQ空间");
    }

    public static void shareFileToWechat(Activity activity, File file) {
        shareUri(activity, UriUtils.file2Uri(file), new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI"), "微信");
    }

    public static void shareFileToWechatZ(Activity activity, File file) {
        shareUri(activity, UriUtils.file2Uri(file), new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI"), "微信");
    }

    /** Sends {@code uri} to {@code target}, or says that {@code appName} is not installed. */
    public static void shareUri(Activity activity, Uri uri, ComponentName target, String appName) {
        if (!installed(activity, target.getPackageName())) {
            Toast.makeText(activity, "您还没有安装" + appName, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(sendIntent(uri).setComponent(target));
    }

    public static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Intent sendIntent(Uri uri) {
        return new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
