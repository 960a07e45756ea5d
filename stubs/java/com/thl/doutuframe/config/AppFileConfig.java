/* Replacement for the framework's folders: the app's cache folder and the gallery folder. */
package com.thl.doutuframe.config;

import android.os.Environment;

import com.thl.doutuframe.base.BaseApplication;

import java.io.File;

public class AppFileConfig {
    public static File getCacheFile() {
        File base = BaseApplication.mContext.getExternalCacheDir();
        return folder(new File(base != null ? base : BaseApplication.mContext.getCacheDir(), "emoji"));
    }

    public static File getCameraFolder() {
        return folder(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
    }

    private static File folder(File dir) {
        dir.mkdirs();
        return dir;
    }
}
