/* Replacement for the framework's photo helper: camera, gallery and crop requests started through
 * the fragment, so that its onActivityResult gets the codes 0x1111-0x1116. */
package com.thl.doutuframe.base;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.thl.doutuframe.config.AppFileConfig;

import java.io.File;

public class PhotoHelper {
    private final Fragment fragment;
    private Uri photo;
    private Uri cropUri;

    public PhotoHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void takePhoto() {
        capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", 0x1111);
    }

    public void takeVideo() {
        capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", 0x1115);
    }

    public void showDICM() {
        pick(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*", 0x1112);
    }

    public void showVideoDICM() {
        pick(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*", 0x1116);
    }

    /** Crops {@code source} to a square (when {@code square}) into a file of the cache folder. */
    public void startPhotoZoom(Uri source, boolean square, boolean fromCamera) {
        cropUri = Uri.fromFile(new File(AppFileConfig.getCacheFile(), "crop_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("crop", "true")
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (square) intent.putExtra("aspectX", 1).putExtra("aspectY", 1);
        fragment.startActivityForResult(intent, 0x1113);
    }

    public Uri getPhoto() {
        return photo;
    }

    public Uri getCropUri() {
        return cropUri;
    }

    private void capture(String action, String suffix, int requestCode) {
        File file = new File(AppFileConfig.getCacheFile(), "capture_" + System.currentTimeMillis() + suffix);
        photo = FileProvider.getUriForFile(fragment.requireContext(), fragment.requireContext().getPackageName() + ".utilcode.fileprovider", file);
        fragment.startActivityForResult(new Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, photo)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode);
    }

    private void pick(Uri collection, String type, int requestCode) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(collection, type), requestCode);
    }
}
