/*
 * shareFile hands the uri, the target component and the label "微信" to ShareUtil; the Client enum
 * holds the component names, so callers pass Client.WeChat.getComponentName() as the target.
 */
package com.zennotro.ptu.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;

import com.thl.doutuframe.utils.ShareUtil;

/**
 * Android's share of a file, aimed at one app's share screen.
 */
public class SystemShareHelper {

    public static void shareFile(Activity activity, Uri uri, ComponentName target) {
        ShareUtil.shareUri(activity, uri, target, "微信");
    }

    public enum Client {
        /**
         * Package name and activity class of the share screen the share is aimed at.
         */
        WeChat(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));

        private final ComponentName componentName;

        Client(ComponentName componentName) {
            this.componentName = componentName;
        }

        public ComponentName getComponentName() {
            return componentName;
        }
    }
}
