/* Stand-in for the cartoon-head AI. changeAvatar1 posts the picture to the cartoon server (the
 * stub server on this machine: the given URL's path, with scheme, host and port from the setting
 * ptu.server) and answers on a worker thread. The effects are simple pixel effects. */
package com.thl.thl_cartoon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.cartoon.BitmapVo;
import com.thl.doutuframe.config.AppConfig;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.thl.utils.BitmapUtil;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AvatarUtil {

    public static void changeAvatar1(Bitmap source, String serviceUrl, OnDealListener listener) {
        new Thread(() -> {
            try {
                HttpUrl server = HttpUrl.get(AppConfig.server);
                HttpUrl url = HttpUrl.get(serviceUrl).newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(BitmapUtil.getBiteByBitmap(source), MediaType.get("image/png"))).build();
                try (Response response = HttpMethodUtils.CLIENT.newCall(request).execute()) {
                    byte[] body = response.body().bytes();
                    Bitmap result = response.isSuccessful() ? BitmapFactory.decodeByteArray(body, 0, body.length) : null;
                    if (result == null) listener.onFailed("头像生成失败", response.code());
                    else listener.onSuccess(new BitmapVo(result, 200));
                }
            } catch (Exception e) {
                listener.onFailed(e.getMessage(), -1);
            }
        }).start();
    }

    /** Half the picture, half the style picture. */
    public static BitmapVo styleTransfer(Bitmap content, Bitmap style) {
        int[] c = pixels(content);
        int[] s = pixels(Bitmap.createScaledBitmap(style, content.getWidth(), content.getHeight(), true));
        for (int i = 0; i < c.length; i++) {
            c[i] = Color.rgb((Color.red(c[i]) + Color.red(s[i])) / 2, (Color.green(c[i]) + Color.green(s[i])) / 2,
                    (Color.blue(c[i]) + Color.blue(s[i])) / 2);
        }
        return result(c, content);
    }

    /** Each pixel's brightness looked up in the middle row of the colour table picture. */
    public static BitmapVo table(Bitmap content, Bitmap table) {
        int[] c = pixels(content);
        int[] row = new int[table.getWidth()];
        table.getPixels(row, 0, row.length, 0, table.getHeight() / 2, row.length, 1);
        for (int i = 0; i < c.length; i++) c[i] = row[gray(c[i]) * (row.length - 1) / 255];
        return result(c, content);
    }

    /** Dark pencil lines where the brightness changes, on white. */
    public static BitmapVo Sketch(Bitmap content) {
        int[] c = pixels(content);
        int[] out = new int[c.length];
        for (int i = 0; i < c.length; i++) {
            int v = 255 - Math.min(255, 4 * Math.abs(gray(c[i]) - gray(c[next(i, content)])));
            out[i] = Color.rgb(v, v, v);
        }
        return result(out, content);
    }

    /** A grey engraving: the brightness step to the next pixel around mid grey. */
    public static BitmapVo carving(Bitmap content) {
        int[] c = pixels(content);
        int[] out = new int[c.length];
        for (int i = 0; i < c.length; i++) {
            int v = clamp(gray(c[i]) - gray(c[next(i, content)]) + 128);
            out[i] = Color.rgb(v, v, v);
        }
        return result(out, content);
    }

    /** A coloured relief: each channel's step to the next pixel around mid grey. */
    public static BitmapVo relief(Bitmap content) {
        int[] c = pixels(content);
        int[] out = new int[c.length];
        for (int i = 0; i < c.length; i++) {
            int n = c[next(i, content)];
            out[i] = Color.rgb(clamp(Color.red(c[i]) - Color.red(n) + 128), clamp(Color.green(c[i]) - Color.green(n) + 128),
                    clamp(Color.blue(c[i]) - Color.blue(n) + 128));
        }
        return result(out, content);
    }

    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    private static BitmapVo result(int[] px, Bitmap like) {
        return new BitmapVo(Bitmap.createBitmap(px, like.getWidth(), like.getHeight(), Bitmap.Config.ARGB_8888), 200);
    }

    /** The pixel to the right, or on the last column the one below, or itself at the corner. */
    private static int next(int i, Bitmap b) {
        int w = b.getWidth();
        if ((i + 1) % w != 0) return i + 1;
        return i + w < w * b.getHeight() ? i + w : i;
    }

    private static int gray(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    public interface OnDealListener {
        void onSuccess(BitmapVo bitmapVo);

        void onFailed(String message, int code);
    }
}
