/*
 * Frame extraction runs on a background thread while the loading view shows; back on the UI thread
 * it either opens ImageParseActivity with the frame paths or shows a toast, and finishes itself
 * either way. The video uri arrives as the intent's data, and the layout is the shared container
 * with nothing added to it.
 */
package com.zennotro.ptu.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.Toast;

import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.utils.BitmapUtil;
import com.zennotro.ptu.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes frames of a video, every 200 ms for at most 3 s, into pictures of the cache folder and
 * hands them to ImageParseActivity, which makes the GIF.
 */
public class VideoParseActivity extends BaseAppActivity {
    /**
     * With MAX_MS, frames are taken at 0, 200, …, 2800 ms, so at most 15 frames; a 1 s video gives
     * 5.
     */
    private static final long STEP_MS = 200;
    private static final long MAX_MS = 3000;
    private Uri video;

    public static void openActivity(BaseAppActivity activity, Uri uri) {
        activity.startActivity(new Intent(activity, VideoParseActivity.class).setData(uri));
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_container;
    }

    @Override
    protected void initParams(Intent intent) {
        video = intent.getData();
    }

    @Override
    public void initializeView() {
    }

    @Override
    public void initData() {
        loadingView.showLoading("正在解析视频...");
        new Thread(() -> {
            ArrayList<String> frames = new ArrayList<>();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(this, video);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration makes end 0, so no frames are taken and the run ends in the
                // failure toast.
                long end = Math.min(MAX_MS, duration == null ? 0 : Long.parseLong(duration));
                for (long ms = 0; ms < end; ms += STEP_MS) {
                    // getFrameAtTime takes microseconds, hence the × 1000; OPTION_CLOSEST takes
                    // the frame nearest the time rather than the nearest key frame, so the frames
                    // stay evenly spaced.
                    Bitmap frame = retriever.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    // A time with no frame is skipped rather than failing the whole run.
                    if (frame == null) continue;
                    // nanoTime gives each frame file a distinct name within the run.
                    String path = new File(AppFileConfig.getCacheFile(), "frame_" + System.nanoTime() + ".jpg").getPath();
                    BitmapUtil.saveBitmapAsFile(frame, path);
                    frames.add(path);
                }
            } catch (Exception e) {
                // Any failure discards the whole list, so the next screen never gets a partial set
                // and the run counts as failed.
                frames.clear();
            } finally {
                try {
                    // Released in finally so the retriever is freed on success and on failure; an
                    // exception from release is swallowed so the result still reaches the UI
                    // thread.
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing left to free
                }
            }
            runOnUiThread(() -> {
                loadingView.hideLoading();
                if (frames.isEmpty()) {
                    showToast("视频解析失败", Toast.LENGTH_SHORT);
                } else {
                    ImageParseActivity.openActivity(this, frames);
                }
                // Finishing in both cases means Back from the next screen does not return to this
                // empty one.
                finish();
            });
        }).start();
    }
}
