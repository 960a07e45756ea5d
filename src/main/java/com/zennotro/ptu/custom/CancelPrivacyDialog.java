/*
 * A two-button alert built in the constructor: 确定 only forwards to the listener, so whatever
 * happens next is the listener's choice, and 取消 just dismisses.
 */
package com.zennotro.ptu.custom;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * First question before the app's data is cleared.
 */
public class CancelPrivacyDialog extends AlertDialog {

    public CancelPrivacyDialog(Context context, CancelPrivacyListener listener) {
        super(context);
        setTitle("清除隐私信息");
        setMessage("将清除您在本应用中的全部数据，包括收藏、制作和头像作品。");
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> listener.doSure());
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
    }

    /**
     * Called only from the positive button; cancelling reports nothing.
     */
    public interface CancelPrivacyListener {
        void doSure();
    }
}
