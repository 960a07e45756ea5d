/*
 * A two-button alert built entirely in the constructor: the positive button only hands the
 * decision to the listener, which does the clearing, and the negative one just dismisses.
 */
package com.zennotro.ptu.custom;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Second question before the app's data is cleared.
 */
public class AgainCancelPrivacyDialog extends AlertDialog {

    public AgainCancelPrivacyDialog(Context context, AgainCancelPrivacyListener listener) {
        super(context);
        setTitle("再次确认");
        setMessage("清除后数据无法恢复，应用将会关闭，确定清除吗？");
        setButton(BUTTON_POSITIVE, "确定清除", (dialog, which) -> listener.doSure());
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
    }

    /**
     * The only callback: cancelling reports nothing to the caller.
     */
    public interface AgainCancelPrivacyListener {
        void doSure();
    }
}
