/*
 * Shows one image full screen in a zoomable PhotoView and loads it with Glide from the stored URL.
 * A tap on the photo or outside it closes the dialog. setImageUrl returns the dialog so calls can
 * be chained, and it must run before show because onCreate reads the URL once.
 */
package com.zennotro.ptu.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.zennotro.ptu.R;

import java.util.Objects;

public class ImageDialog extends Dialog {
    private String mImageUrl;

    /**
     * Returns this so the URL can be set and show called in one chain.
     */
    public ImageDialog setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
        return this;
    }

    public ImageDialog(@NonNull Context context) {
        super(context);
    }


    private PhotoView mScaleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mScaleView = new PhotoView(getContext());
        mScaleView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mScaleView.setBackgroundColor(Color.WHITE);
        mScaleView.setZoomable(true);
        setContentView(mScaleView);
        // The URL is read only here, so calling setImageUrl after the dialog is created does not
        // reload the image.
        Glide.with(getContext()).load(mImageUrl).into(mScaleView);


        mScaleView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                dismiss();
            }
        });
        mScaleView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                dismiss();
            }
        });

        // The window attributes are changed to fill the screen and then written back at the end,
        // so the new size takes effect together with the centre gravity, the transparent
        // background and the animation.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(getWindow()).setGravity(Gravity.CENTER);
        Objects.requireNonNull(this.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.BottomDialog_Animation);
        Objects.requireNonNull(getWindow()).setAttributes(lp);


    }


}
