/*
 * Asks the server for the newest version and compares its version code with the installed one. A
 * higher code opens a dialog whose button hands the version's url to whatever app handles
 * ACTION_VIEW. An equal or lower code shows a toast only when the check was started by hand, so an
 * automatic check stays silent. Nothing is kept between checks; each call of start() asks the
 * server again.
 */
package com.zennotro.ptu.custom;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.thl.doutuframe.bean.vip.AppVersion;
import com.thl.doutuframe.bean.vip.BaseCallBack;
import com.thl.doutuframe.bean.vip.BaseVipModel;
import com.thl.doutuframe.bean.vip.HttpVipMethodUtils;
import com.thl.utils.PackageUtil;

/**
 * Update check: a newer version on the server offers its download page; otherwise a manual check
 * says the app is up to date.
 */
public class CheckServiceHelper {
    private final AppCompatActivity activity;
    /**
     * True for a check the user asked for; it decides only whether the up-to-date toast appears.
     */
    private final boolean manual;

    public CheckServiceHelper(AppCompatActivity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
    }

    public void start() {
        HttpVipMethodUtils.getNewestVersion(new BaseCallBack<BaseVipModel<AppVersion>>() {
            @Override
            public void success(BaseVipModel<AppVersion> response) {
                AppVersion version = response.getData();
                // The reply can arrive after the activity has begun finishing, when a dialog has
                // no window to attach to; a failed reply or missing data ends the check without
                // any message.
                if (activity.isFinishing() || !response.isSuccess() || version == null) return;
                // Only a strictly higher code counts: a server code of 12 against an installed 12
                // is treated as up to date.
                if (version.getVersionCode() > PackageUtil.getVersionCode(activity)) {
                    new AlertDialog.Builder(activity)
                            .setTitle("发现新版本 V" + version.getVersionName())
                            .setMessage("是否前往下载新版本？")
                            .setPositiveButton("去下载", (dialog, which) -> activity.startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl()))))
                            .setNegativeButton("以后再说", null)
                            .show();
                } else if (manual) {
                    Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
