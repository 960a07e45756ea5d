package com.zennotro.ptu.helper;

import android.app.Activity;

/**
 * What a share dialog shares: whether it is a picture, and its file.
 */
public class ShareHelper {
    private final Activity activity;
    private boolean bitmap;
    private String path;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setBitMapInfo(boolean bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }
}
