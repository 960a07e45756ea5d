package com.zennotro.ptu.custom;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Asked after the agreement is declined: leave the app, or go back to the agreement.
 */
public class AgainDialog extends AlertDialog {

    public AgainDialog(Context context, AgainListener listener) {
        super(context);
        setTitle("温馨提示");
        setMessage("您需要同意《用户协议》和《隐私政策》才能使用本应用。");
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "查看协议", (dialog, which) -> listener.doBack());
        setButton(BUTTON_NEGATIVE, "退出应用", (dialog, which) -> listener.doExitApp());
    }

    public interface AgainListener {
        void doExitApp();

        void doBack();
    }
}
