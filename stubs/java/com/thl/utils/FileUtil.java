/* Replacement for the utility library's file helpers: copy a file, and the file path of a Uri. */
package com.thl.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.thl.doutuframe.config.AppFileConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static void copyFile(String src, String dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            copy(in, dst);
        }
    }

    /** The path of a file Uri, the DATA column of a media Uri, or else a cache copy of its content. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getString(0);
        } catch (RuntimeException ignored) {
            // not a media Uri: copy its content below
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            String path = new File(AppFileConfig.getCacheFile(), "uri_" + System.currentTimeMillis()).getPath();
            copy(in, path);
            return path;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static void copy(InputStream in, String dst) throws IOException {
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }
}
