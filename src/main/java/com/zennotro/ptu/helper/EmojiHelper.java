/*
 * Resolves an emoji to a local file in three steps: the path the bean already has, a cached file
 * named emoji_<F_Id>, or else a download of F_OutUrls. Each step ends in open, which picks the
 * screen by F_Type. The second dealEmoji builds a bean from a picture on the device and picks by
 * the GIF flag instead. setFile is shared by both paths: it records the path and reads the file's
 * first bytes.
 */
package com.zennotro.ptu.helper;

import android.text.TextUtils;
import android.widget.Toast;

import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.zennotro.ptu.custom.ShareEmojiDialog;
import com.zennotro.ptu.ui.MakeImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Opens an emoji: a template goes to MakeImageActivity, anything else to ShareEmojiDialog. A
 * server emoji is first downloaded into the cache folder, once.
 */
public class EmojiHelper {

    public static void dealEmoji(BaseAppActivity activity, EmojiBean bean) {
        if (!TextUtils.isEmpty(bean.getLocalPath()) && new File(bean.getLocalPath()).exists()) {
            open(activity, bean);
            return;
        }
        // The cache name depends only on the id, so an emoji downloaded once is reused by later
        // calls.
        File file = new File(AppFileConfig.getCacheFile(), "emoji_" + bean.getF_Id());
        if (file.exists()) {
            setFile(bean, file);
            open(activity, bean);
            return;
        }
        // The loading view shows only when a download starts; failed and the success branch are
        // what hide it.
        activity.loadingView.showLoading("正在加载表情...");
        HttpMethodUtils.CLIENT.newCall(new Request.Builder().url(bean.getF_OutUrls()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on its own thread, while the toast and loading view have to be
                // touched on the UI thread.
                activity.runOnUiThread(() -> failed(activity));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The download goes to a .part file renamed only after the whole copy, so an
                // interrupted download never leaves a file that the exists() check above would
                // take as complete.
                File part = new File(file.getPath() + ".part");
                // The Response sits in try-with-resources so the body and connection are closed on
                // every path, including the HTTP error below.
                try (Response r = response; InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    // A non-2xx status is turned into an IOException so it takes the same failure
                    // path as a network error.
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    in.transferTo(out);
                } catch (IOException e) {
                    activity.runOnUiThread(() -> failed(activity));
                    return;
                }
                part.renameTo(file);
                activity.runOnUiThread(() -> {
                    activity.loadingView.hideLoading();
                    setFile(bean, file);
                    open(activity, bean);
                });
            }
        });
    }

    /** A picture made on this device: a GIF to share, a still picture to put text on. */
    public static void dealEmoji(BaseAppActivity activity, String localPath) {
        EmojiBean bean = new EmojiBean();
        String name = new File(localPath).getName();
        // The id is the file name without its last extension: "a.b.png" gives "a.b", and "photo"
        // stays "photo".
        bean.setF_Id(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        bean.setF_Title("");
        bean.setF_OutUrls(localPath);
        setFile(bean, new File(localPath));
        // The choice rests on the file's content, not F_Type, since a picture from the device
        // carries no server type.
        if (bean.isGif() == 1) {
            new ShareEmojiDialog(activity).setDataBean(bean).show();
        } else {
            MakeImageActivity.openActivity(activity, bean);
        }
    }

    private static void open(BaseAppActivity activity, EmojiBean bean) {
        // A download can finish after the user has left; opening is then skipped.
        if (activity.isFinishing()) return;
        if (bean.getF_Type() == 1) {
            MakeImageActivity.openActivity(activity, bean);
        } else {
            new ShareEmojiDialog(activity).setDataBean(bean).show();
        }
    }

    private static void failed(BaseAppActivity activity) {
        activity.loadingView.hideLoading();
        Toast.makeText(activity, "表情下载失败，请检查网络", Toast.LENGTH_SHORT).show();
    }

    /** Sets the local file and, from its first bytes, the GIF flag. */
    private static void setFile(EmojiBean bean, File file) {
        bean.setLocalPath(file.getPath());
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            // GIF files start with the bytes "GIF8" (GIF87a or GIF89a); ISO-8859-1 maps each byte
            // to one character, and a file shorter than four bytes or unreadable counts as not a
            // GIF.
            bean.setGif(in.read(head) == 4 && new String(head, "ISO-8859-1").equals("GIF8") ? 1 : 0);
        } catch (IOException e) {
            bean.setGif(0);
        }
    }
}
