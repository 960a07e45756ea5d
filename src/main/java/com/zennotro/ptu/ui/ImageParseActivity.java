/*
 * Plays a set of chosen images once as a preview slideshow, then turns them into a GIF.
 * openActivity refuses a null or empty list and passes the paths under "key_common", which
 * initParams reads back. initData shows the first image and replaces imagePaths with scaled copies
 * from BitmapUtils. The speed tabs set interval, which drives both the preview timing and the GIF
 * conversion. The title-bar menu writes the GIF into the cache folder and hands its path to
 * EmojiHelper.dealEmoji.
 */
package com.zennotro.ptu.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.zennotro.ptu.R;
import com.zennotro.ptu.helper.EmojiHelper;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.encodeutls.BitmapUtils;
import com.thl.framework.statusbar.StatusBarTransluteUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageParseActivity extends BaseAppActivity {
    List<String> imagePaths;
    private ImageView iv_pic_show;
    private ImageView iv_start_video;
    private TabLayout tbLayout;

    /**
     * Tab labels for slow, standard and fast; a tab's index sets interval.
     */
    private String[] titles = {"慢速","标准","快速"};

    /**
     * Index of the frame the preview is showing.
     */
    int position ;
    String newFilePath;
    /**
     * Milliseconds per frame. 300 matches tab 0 (slow), which starts selected before the listener
     * is attached.
     */
    int interval=300;

    public static void openActivity(BaseAppActivity activity, ArrayList<String> paths) {
        if (paths == null||paths.isEmpty()) {
            activity.showToast("请选择图片",Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent(activity, ImageParseActivity.class);
        intent.putExtra("key_common", paths);
        activity.startActivity(intent);
    }

    @Override
    public void initializeView() {
        super.initPubTitleBar("图片选择", true, "下一步");
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(false);
        iv_pic_show = findViewById(R.id.iv_pic_show);
        tbLayout = findViewById(R.id.tb_layout);
        iv_start_video = findViewById(R.id.iv_start_video);
        iv_start_video.setOnClickListener(this);

        for (int i = 0; i < titles.length; i++) {
            tbLayout.addTab(tbLayout.newTab().setText(titles[i]));
        }

        tbLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // (3 - position) * 100 gives 300, 200 and 100 ms for tabs 0, 1 and 2.
                interval = (titles.length - tab.getPosition()) * 100;
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });


    }

    @Override
    protected void initParams(Intent intent) {
        imagePaths = intent.getStringArrayListExtra("key_common");
    }

    @Override
    public void initData() {
        Glide.with(iv_pic_show).load(imagePaths.get(0)).into(iv_pic_show);
        loadingView.showLoading("正在调整图片。。");
        // On success the scaled copies replace the originals for preview and conversion; on
        // failure the original paths stay in use.
        BitmapUtils.scaleImageToImage(this, imagePaths, new BitmapUtils.OnVideoParseListener() {
            @Override
            public void onSuccess(List<String> paths) {
                imagePaths = paths;
                loadingView.hideLoading();
            }

            @Override
            public void onFailed(Exception e) {
                showToast("解析失败！",Toast.LENGTH_SHORT);
                loadingView.hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.iv_start_video){
           position=0;
            // Animates from 0 to the image count over count × interval ms, so each frame lasts one
            // interval.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, imagePaths.size()).setDuration(imagePaths.size() * interval);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    // Steps to the next frame each time the value passes the next whole number.
                    // E.g. with 4 images at 200 ms, images 1, 2 and 3 show at about 200, 400 and
                    // 600 ms. At 800 ms position reaches 4, so the first image and the play button
                    // return.
                    if (f - position >= 1f) {
                        position++;
                        if (position==imagePaths.size()){
                            iv_start_video.setVisibility(View.VISIBLE);
                            Glide.with(iv_pic_show).load(imagePaths.get(0)).into(iv_pic_show);
                        }else {
                            Glide.with(iv_pic_show).load(imagePaths.get(position)).into(iv_pic_show);
                        }

                    }
                }
            });
            animator.setInterpolator(new LinearInterpolator());

            animator.start();
            // The play button is hidden while the preview runs.
            iv_start_video.setVisibility(View.GONE);
        }else if (v.getId()==R.id.pub_title_menu){
            // A timestamp in the name keeps each GIF from overwriting an earlier one.
            newFilePath = AppFileConfig.getCacheFile().getAbsolutePath() + File.separator + "emoji_" + System.currentTimeMillis() + ".gif";
            loadingView.showLoading("正在转gif");
            // Converts the current imagePaths, the scaled copies once scaling has succeeded, using
            // the interval from the chosen tab.
            BitmapUtils.parseImageToGif(this, imagePaths, newFilePath, interval, new BitmapUtils.OnFileListener() {
                @Override
                public void onSuccess(String newFilePath,boolean isDataURL) {
                    showToast("图片转gif成功",Toast.LENGTH_LONG);
                    loadingView.hideLoading();
                    EmojiHelper.dealEmoji(ImageParseActivity.this, newFilePath);
                }

                @Override
                public void onFailed(Exception e) {
                    showToast(e.getMessage(),Toast.LENGTH_LONG);
                    loadingView.hideLoading();
                }
            });
        }
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_image_parse;
    }
}
