/* Replacement for the framework's loading indicator: a dialog with a spinner and a message; safe
 * to call from any thread. */
package com.thl.doutuframe.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView {
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView message;

    public LoadingView(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(String text) {
        onMain(() -> {
            if (activity.isFinishing()) return;
            if (dialog == null) {
                LinearLayout box = new LinearLayout(activity);
                box.setPadding(48, 48, 48, 48);
                box.addView(new ProgressBar(activity));
                message = new TextView(activity);
                message.setPadding(32, 0, 0, 0);
                box.addView(message);
                dialog = new Dialog(activity);
                dialog.setCancelable(false);
                dialog.setContentView(box);
            }
            message.setText(text);
            dialog.show();
        });
    }

    public void hideLoading() {
        onMain(() -> {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        });
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run();
        else main.post(action);
    }
}
