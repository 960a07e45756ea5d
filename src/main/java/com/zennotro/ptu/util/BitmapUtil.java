package com.zennotro.ptu.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.thl.doutuframe.config.AppFileConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Snapshots of views and smaller copies of pictures, as files of the cache folder.
 */
public class BitmapUtil {
    private static final long MAX_BYTES = 512 * 1024;

    /** The view as drawn now, as a PNG; null when it can't be written. */
    public static String saveViewToFile(Activity activity, View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return write(bitmap, Bitmap.CompressFormat.PNG, 100, "view_" + System.currentTimeMillis() + ".png");
    }

    /** The picture itself when small enough, otherwise a JPEG copy of it at quality 80. */
    public static File compressFile(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || file.length() <= MAX_BYTES) return file;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        String out = bitmap == null ? null : write(bitmap, Bitmap.CompressFormat.JPEG, 80, "small_" + file.getName() + ".jpg");
        return out == null ? file : new File(out);
    }

    private static String write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String name) {
        File file = new File(AppFileConfig.getCacheFile(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
