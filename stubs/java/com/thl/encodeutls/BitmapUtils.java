/* Replacement for the encoding library: pictures scaled to one size, pictures to an animated GIF
 * (Glide's AnimatedGifEncoder), and a picture composed with the view drawn over it. Files are
 * written on a worker thread; callbacks arrive on the main thread. */
package com.thl.encodeutls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.utils.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final int MAX_SIDE = 480;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Every picture scaled to the size of the first (its longer side at most 480 px). */
    public static void scaleImageToImage(Context context, List<String> paths, OnVideoParseListener listener) {
        WORKER.execute(() -> {
            try {
                List<String> scaled = new ArrayList<>();
                int width = 0, height = 0;
                for (String path : paths) {
                    Bitmap source = decode(path);
                    if (width == 0) {
                        float f = Math.min(1f, (float) MAX_SIDE / Math.max(source.getWidth(), source.getHeight()));
                        width = Math.max(1, Math.round(source.getWidth() * f));
                        height = Math.max(1, Math.round(source.getHeight() * f));
                    }
                    String out = new File(AppFileConfig.getCacheFile(), "scale_" + System.nanoTime() + ".jpg").getPath();
                    BitmapUtil.saveBitmapAsFile(Bitmap.createScaledBitmap(source, width, height, true), out);
                    scaled.add(out);
                }
                MAIN.post(() -> listener.onSuccess(scaled));
            } catch (Exception e) {
                MAIN.post(() -> listener.onFailed(e));
            }
        });
    }

    /** An endlessly repeating GIF of the pictures in order, {@code interval} ms a frame. */
    public static void parseImageToGif(Context context, List<String> paths, String outPath, int interval, OnFileListener listener) {
        WORKER.execute(() -> {
            try (OutputStream out = new FileOutputStream(outPath)) {
                AnimatedGifEncoder encoder = new AnimatedGifEncoder();
                encoder.start(out);
                encoder.setRepeat(0);
                encoder.setDelay(interval);
                for (String path : paths) encoder.addFrame(decode(path));
                encoder.finish();
                MAIN.post(() -> listener.onSuccess(outPath, true));
            } catch (Exception e) {
                MAIN.post(() -> listener.onFailed(e));
            }
        });
    }

    /** The picture with {@code overlay} drawn over all of it, as a JPEG. */
    public static void encodeBitmap(Context context, String srcPath, String outPath, View overlay, OnFileListener listener) {
        compose(srcPath, outPath, overlay, false, listener);
    }

    /** The picture fitted into {@code content}'s size with {@code content} drawn over it, as a JPEG. */
    public static void saveEncodeFile2(Context context, String srcPath, String outPath, View content, OnFileListener listener) {
        compose(srcPath, outPath, content, true, listener);
    }

    private static void compose(String srcPath, String outPath, View view, boolean viewSize, OnFileListener listener) {
        try {
            Bitmap source = decode(srcPath);
            boolean sized = view.getWidth() > 0 && view.getHeight() > 0;
            int w = viewSize && sized ? view.getWidth() : source.getWidth();
            int h = viewSize && sized ? view.getHeight() : source.getHeight();
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            float f = Math.min((float) w / source.getWidth(), (float) h / source.getHeight());
            int sw = Math.round(source.getWidth() * f), sh = Math.round(source.getHeight() * f);
            canvas.drawBitmap(source, null, new Rect((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2), null);
            if (sized) {
                canvas.scale((float) w / view.getWidth(), (float) h / view.getHeight());
                view.draw(canvas);
            }
            WORKER.execute(() -> {
                try {
                    BitmapUtil.saveBitmapAsFile(result, outPath);
                    MAIN.post(() -> listener.onSuccess(outPath, false));
                } catch (IOException e) {
                    MAIN.post(() -> listener.onFailed(e));
                }
            });
        } catch (IOException e) {
            listener.onFailed(e);
        }
    }

    /** Decodes a picture, halving it while its longer side is over twice MAX_SIDE. */
    private static Bitmap decode(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 2 * MAX_SIDE) sample *= 2;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) throw new IOException("图片读取失败：" + path);
        return bitmap;
    }

    public interface OnVideoParseListener {
        void onSuccess(List<String> paths);

        void onFailed(Exception e);
    }

    public interface OnFileListener {
        void onSuccess(String path, boolean isGif);

        void onFailed(Exception e);
    }
}
