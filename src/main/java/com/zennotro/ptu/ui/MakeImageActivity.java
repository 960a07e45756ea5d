/*
 * Lets the user put styled text over an emoji picture and save the result as a new image. The bean
 * passed through the Intent supplies the picture URL, the default text and the local file path.
 * initializeView finds the views and binds gestures on the text field inside the container;
 * initData then fills them and opens the color panel. The title-bar action plays an ad video,
 * copies the edited text into the bean and calls encodeBitmap, which, after storage permissions
 * are granted, renders the container to a cache file, stores a make record and opens the share
 * dialog.
 */
package com.zennotro.ptu.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennotro.ptu.R;
import com.zennotro.ptu.custom.ColorSelectImageView;
import com.zennotro.ptu.custom.MultiRadioGroup;
import com.zennotro.ptu.custom.ShareEmojiDialog;
import com.zennotro.ptu.custom.ShowAdVideoUtil;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiMakeBean;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.encodeutls.BitmapUtils;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tino.library.gesture.GestureViewBinder;

public class MakeImageActivity extends BaseAppActivity {
    EmojiBean dataBean;
    MultiRadioGroup radio_group;
    LinearLayout ll_content;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    private ImageView ivPicShow;
    private EditText etInputContent;
    private ColorSelectImageView colorTag;
    private ColorSelectImageView color_shadow;
    private RelativeLayout rlContent;

    /**
     * A null bean is ignored and no activity starts, which spares initData from a missing bean.
     */
    public static void openActivity(Context context, EmojiBean dataBean) {
        if (dataBean != null) {
            Intent intent = new Intent(context, MakeImageActivity.class);
            intent.putExtra("key_common", dataBean);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initParams(Intent intent) {
        dataBean = (EmojiBean) intent.getSerializableExtra("key_common");
    }

    @Override
    public void initData() {
        Glide.with(this).load(dataBean.getF_OutUrls()).into(ivPicShow);
        colorTag.setListener(new ColorSelectImageView.SelectColorListener() {
            @Override
            public void onSelect(int color) {
                // The first picker sets the text color; the second sets only the shadow color,
                // with a fixed radius of 5 and no offset.
                etInputContent.setTextColor(color);
            }
        });
        color_shadow.setListener(new ColorSelectImageView.SelectColorListener() {
            @Override
            public void onSelect(int color) {
                etInputContent.setShadowLayer(5f, 0f, 0f, color);
            }
        });
        etInputContent.setText(dataBean.getF_Title());
        etInputContent.requestFocus();
        // Calls the click handler directly to start on the color panel; this needs the views and
        // radio group assigned in initializeView.
        onClick(findViewById(R.id.main_rb_color));
    }

    @Override
    public void initializeView() {
        super.initPubTitleBar("文字选择", true, "生成");
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(false);
        radio_group = findViewById(R.id.radio_group);
        findViewById(R.id.main_rb_color).setOnClickListener(this);
        findViewById(R.id.main_rb_style).setOnClickListener(this);
        ll_content = findViewById(R.id.ll_content);
        recyclerView = findViewById(R.id.recycler_view);
        ivPicShow = findViewById(R.id.iv_pic_show);
        etInputContent = findViewById(R.id.et_input_content);
        colorTag = findViewById(R.id.color_tag);
        color_shadow = findViewById(R.id.color_shadow);

        rlContent = findViewById(R.id.rl_content);

        // Two-column grid with an empty holder list, so the style panel shows nothing until
        // holders are added to the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        List<RecyclerDataHolder> holderList = new ArrayList<>();
        adapter = new RecyclerAdapter(this, holderList);
        recyclerView.setAdapter(adapter);
        // Binds gestures on the text field inside the container, the same container later rendered
        // by encodeBitmap.
        GestureViewBinder.bind(rlContent, etInputContent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pub_title_menu) {
            ShowAdVideoUtil.showAdVideo(MakeImageActivity.this, new ShowAdVideoUtil.AdVideoListener() {
                @Override
                public void onSuccess() {
                    // Empty text leaves the bean's original title in place; the image is encoded
                    // either way.
                    if (!TextUtils.isEmpty(etInputContent.getText().toString())) {
                        dataBean.setF_Title(etInputContent.getText().toString());
                    }
                    encodeBitmap();
                }
            });
        } else {
            // Every view other than the title menu is treated as a radio button: the style button
            // shows the grid, anything else shows the color panel.
            radio_group.check(id);
            if (id == R.id.main_rb_style) {
                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
            }
        }
    }

    private void encodeBitmap() {
        PermissionHelper.requestPermission(getSupportFragmentManager(), new RequestPermissionListener() {
            @Override
            public void onSuccess() {
                loadingView.showLoading("正在合成图片");
                // The output is always written as a still image, so the GIF flag is cleared before
                // encoding.
                dataBean.setGif(0);
                // The cache name is "emoji_" plus the current time in milliseconds.
                String filePath = AppFileConfig.getCacheFile().getAbsolutePath() + File.separator + "emoji_" + System.currentTimeMillis() + ".jpg";
                BitmapUtils.saveEncodeFile2(MakeImageActivity.this, dataBean.getLocalPath(), filePath, rlContent, new BitmapUtils.OnFileListener() {
                    @Override
                    public void onSuccess(@NotNull String path, boolean isGIF) {//合成照片成功
                        // The bean's local path is replaced by the new file before the make record
                        // is copied from it, so the saved record and the share dialog both point
                        // at the rendered image.
                        dataBean.setLocalPath(path);
                        EmojiMakeBean makeBean = EmojiMakeBean.createFromParent(dataBean);
                        makeBean.save();
                        new ShareEmojiDialog(MakeImageActivity.this)
                                .setDataBean(dataBean)
                                .show();
                        loadingView.hideLoading();
                    }

                    @Override
                    public void onFailed(@NotNull Exception e) {  //合成照片失败
                        // On failure the exception message is shown and the bean keeps its
                        // previous local path.
                        showToast(e.getMessage(), Toast.LENGTH_LONG);
                        loadingView.hideLoading();
                    }
                });
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_make_emoji;
    }
}
