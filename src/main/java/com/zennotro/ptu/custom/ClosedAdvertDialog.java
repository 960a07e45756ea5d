package com.zennotro.ptu.custom;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Asked on Back from the home screen: leave it, or stay.
 */
public class ClosedAdvertDialog extends AlertDialog {

    public ClosedAdvertDialog(Activity activity) {
        super(activity);
        setMessage("确定要退出吗？");
        setButton(BUTTON_POSITIVE, "退出", (dialog, which) -> activity.finish());
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
    }
}
