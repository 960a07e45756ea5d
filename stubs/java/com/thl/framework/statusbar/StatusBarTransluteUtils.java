/* Replacement for the framework's status bar helper: a transparent status bar with light or dark
 * icons; the content stays below it. */
package com.thl.framework.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class StatusBarTransluteUtils {
    private final Activity activity;

    private StatusBarTransluteUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarTransluteUtils newInstance(Activity activity) {
        return new StatusBarTransluteUtils(activity);
    }

    public StatusBarTransluteUtils setStatusBarTransparent() {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        return this;
    }

    public StatusBarTransluteUtils setTextBlack(boolean black) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(black ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return this;
    }
}
