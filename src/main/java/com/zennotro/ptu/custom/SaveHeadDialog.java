/*
 * The caller sets the bitmap and bean before showing; the save itself runs in onCreate, which
 * happens once when the dialog is first shown, so the file name head_<millis>.jpg is fixed at that
 * moment. Success or failure decides only the message; the head is shown either way.
 */
package com.zennotro.ptu.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.thl.doutuframe.bean.vip.HeadBean;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.utils.BitmapUtil;

import java.io.File;
import java.io.IOException;

/**
 * Saves a bought head into the gallery folder and records it, then shows it.
 */
public class SaveHeadDialog extends AlertDialog {
    private Bitmap headBitmap;
    private HeadBean bean;

    public SaveHeadDialog(Activity activity) {
        super(activity);
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> dismiss());
    }

    public SaveHeadDialog setHeadBitmap(Bitmap headBitmap) {
        this.headBitmap = headBitmap;
        return this;
    }

    public SaveHeadDialog setBean(HeadBean bean) {
        this.bean = bean;
        return this;
    }

    /**
     * The image view and message are set before super.onCreate because AlertDialog builds its
     * layout from them there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setImageBitmap(headBitmap);
        setView(image);
        String path = new File(AppFileConfig.getCameraFolder(), "head_" + System.currentTimeMillis() + ".jpg").getPath();
        try {
            BitmapUtil.saveBitmapAsFile(headBitmap, path);
            // The media scan lets the gallery list the new file.
            BitmapUtil.scanFile(getContext(), path);
            bean.setLocalPath(path);
            bean.save();
            setMessage("头像已保存至您的相册");
        } catch (IOException | RuntimeException e) {
            setMessage("头像保存失败：" + e.getMessage());
        }
        super.onCreate(savedInstanceState);
    }
}
