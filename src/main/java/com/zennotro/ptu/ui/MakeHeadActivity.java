/*
 * Turns the photo at the path passed in the Intent into a set of processed head images and lets
 * the user pick, share or pay for one. initData reads the file and hands it to
 * AvatarUtil.changeAvatar1; on success the returned bitmap is run through every background style,
 * every table image and three single-image effects. Each output is saved as a cache JPEG into
 * bgImage, tableImage or tranImage, in that order. showBg then feeds the joined list into a
 * horizontal radio list. The tab bar and the list keep each other in step by treating those three
 * list sizes as section offsets.
 */
package com.zennotro.ptu.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cartoon.BitmapVo;
import com.google.android.material.tabs.TabLayout;
import com.zennotro.ptu.R;
import com.zennotro.ptu.custom.PayConfigDialog;
import com.zennotro.ptu.custom.SaveHeadDialog;
import com.zennotro.ptu.custom.ShareImageDialog;
import com.zennotro.ptu.holder.PictureDataHolder;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.vip.BaseCallBack;
import com.thl.doutuframe.bean.vip.BaseVipModel;
import com.thl.doutuframe.bean.vip.HeadBean;
import com.thl.doutuframe.bean.vip.HttpVipMethodUtils;
import com.thl.doutuframe.bean.vip.VipConfig;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.encodeutls.BitmapUtils;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerRadioAdapter;
import com.thl.thl_cartoon.AvatarUtil;
import com.thl.thl_cartoon.HeadConfig;
import com.thl.utils.BitmapUtil;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MakeHeadActivity extends BaseAppActivity {
    /**
     * Source photo path read from the "key_common" extra in initParams; initData depends on it
     * being set first.
     */
    String imagePath;
    /**
     * Cache path of the item last checked in the list; both sharing paths and the save dialog read
     * the image from here.
     */
    String selectImagePath;
    private ImageView ivPicShow;
    private ImageView iv_cover;
    private TabLayout tbLayout;
    private RecyclerView recyclerView;
    /**
     * Cache paths for the first section: the base result from changeAvatar1 first, then one entry
     * per successful style transfer.
     */
    List<String> bgImage = new ArrayList<>();
    List<String> tableImage = new ArrayList<>();
    List<String> tranImage = new ArrayList<>();
    /**
     * Tab captions; the position of each caption (0, 1, 2) is what the tab listener and scroll
     * listener map to list sections.
     */
    private String[] titles = {"风格", "颜色", "特效"};

    static {
        // Loads the native library once, when the class is first initialised, before any instance
        // code runs.
        System.loadLibrary("native-lib");
    }

    /**
     * The path travels under the "key_common" extra, the same key initParams reads back.
     */
    public static void openActivity(Context context, String path) {
        Intent intent = new Intent(context, MakeHeadActivity.class);
        intent.putExtra("key_common", path);
        context.startActivity(intent);
    }

    @Override
    protected void initParams(Intent intent) {
        imagePath = intent.getStringExtra("key_common");
    }

    @Override
    public void initData() {
        final Bitmap sourceBitmap = BitmapUtil.getBitmapFromFile(imagePath);
        // A missing or unreadable file ends the activity before the loading view is shown, so
        // nothing is left to hide.
        if (sourceBitmap == null) {
            showToast("图片读取失败！", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        loadingView.showLoading("照片生成中...");
        // Draws the watermark image, cropped to a circle, into the cover view; later, onClick
        // composes it into shared images while it is still shown.
        Glide.with(iv_cover).load(R.mipmap.image_shuiyin).apply(new RequestOptions().circleCrop()).into(iv_cover);
        // Sends the source bitmap to a remote endpoint; every later effect is applied to the
        // bitmap that comes back, not to the original photo.
        AvatarUtil.changeAvatar1(sourceBitmap, "https://203.0.113.10:5001/imageCartoon/", new AvatarUtil.OnDealListener() {
            @Override
            public void onSuccess(BitmapVo bitmapVo) {
                loadingView.hideLoading();
                try {
                    Bitmap result = bitmapVo.result;
                    Bitmap tempBmp = null;
                    // The file name is the current time in milliseconds, so each save in this
                    // method builds a fresh path just before writing.
                    String headCachePath = AppFileConfig.getCacheFile().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                    BitmapUtil.saveBitmapAsFile(result, headCachePath);
                    // The unstyled result is always the first entry, so list position 0 shows it
                    // whenever processing reaches this point.
                    bgImage.add(headCachePath);
                    // Each entry in HeadConfig.bgList is loaded from assets and used as the style
                    // input; results whose status code is not 200, or that come back null, are
                    // skipped without adding a path, so a section can be shorter than its config
                    // list.
                    for (String bg : HeadConfig.bgList) {
                        BitmapVo bmpVo = AvatarUtil.styleTransfer(result, BitmapUtil.getBitmapFromAsset(MakeHeadActivity.this, bg));
                        if (bmpVo != null && bmpVo.statusCode == 200) {
                            tempBmp = bmpVo.result;
                            headCachePath = AppFileConfig.getCacheFile().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                            BitmapUtil.saveBitmapAsFile(tempBmp, headCachePath);
                            bgImage.add(headCachePath);
                        }
                    }
                    // Same pattern for HeadConfig.tableList, filling the second section.
                    for (String bg : HeadConfig.tableList) {
                        BitmapVo tableVo = AvatarUtil.table(result, BitmapUtil.getBitmapFromAsset(MakeHeadActivity.this, bg));
                        if (tableVo != null && tableVo.statusCode == 200) {
                            tempBmp = tableVo.result;
                            headCachePath = AppFileConfig.getCacheFile().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                            BitmapUtil.saveBitmapAsFile(tempBmp, headCachePath);
                            tableImage.add(headCachePath);
                        }
                    }
                    // Sketch, carving and relief each add at most one path to the third section,
                    // in that order, again only when the status code is 200.
                    String imageCachePath = AppFileConfig.getCacheFile().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                    BitmapVo sketchVo = AvatarUtil.Sketch(result);
                    if (sketchVo != null && sketchVo.statusCode == 200) {
                        BitmapUtil.saveBitmapAsFile(sketchVo.result, imageCachePath);
                        tranImage.add(imageCachePath);
                    }
                    String carvingPath = AppFileConfig.getCacheFile().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                    BitmapVo carvingVo = AvatarUtil.carving(result);
                    if (carvingVo != null && carvingVo.statusCode == 200) {
                        BitmapUtil.saveBitmapAsFile(carvingVo.result, carvingPath);
                        tranImage.add(carvingPath);
                    }
                    String reliefPath = AppFileConfig.getCacheFile().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                    BitmapVo reliefVo = AvatarUtil.relief(result);
                    if (reliefVo != null && reliefVo.statusCode == 200) {
                        BitmapUtil.saveBitmapAsFile(reliefVo.result, reliefPath);
                        tranImage.add(reliefPath);
                    }
                    // tempBmp only holds the bitmap from the last successful style or table call,
                    // so that is the one recycled here.
                    if (tempBmp != null && !tempBmp.isRecycled()) {
                        tempBmp.recycle();
                    }
                    if (reliefVo != null && reliefVo.result != null && !reliefVo.result.isRecycled()) {
                        reliefVo.result.recycle();
                    }
                    // The three lists are joined in bg, table, tran order; the tab and scroll
                    // offsets rely on exactly this order.
                    runOnUiThread(() -> {
                        List<String> pList = new ArrayList<>();
                        pList.addAll(bgImage);
                        pList.addAll(tableImage);
                        pList.addAll(tranImage);
                        showBg(pList);
                        // The base result is recycled only after all effects above have used it
                        // and the paths are handed to showBg.
                        if (result != null && !result.isRecycled()) {
                            result.recycle();
                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown during processing shows a failure toast and closes the
                    // screen on the UI thread.
                    runOnUiThread(() -> {
                        showToast("图片处理失败！", Toast.LENGTH_SHORT);
                        finish();
                    });
                }
            }

            @Override
            public void onFailed(String message, int code) {
                // A service failure hides the loading view and closes the activity; the message
                // and code are not shown to the user.
                runOnUiThread(() -> {
                    loadingView.hideLoading();
                    showToast("图片处理失败！", Toast.LENGTH_SHORT);
                    finish();
                });
            }
        });
    }

    @Override
    public void initializeView() {
        super.initPubTitleBar("照片生成", true, "");
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(false);
        ivPicShow = findViewById(R.id.iv_pic_show);
        tbLayout = findViewById(R.id.tb_layout);
        iv_cover = findViewById(R.id.iv_cover);
        recyclerView = findViewById(R.id.recycler_view);
        // Horizontal list so the three sections sit side by side and can be scrolled to by offset.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
        tbLayout = findViewById(R.id.tb_layout);
        // The first tab is selected before the listener is added below, so this initial selection
        // triggers no scroll.
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tbLayout.newTab().setText(titles[i]);
            if (i == 0) {
                recyclerView.setVisibility(View.VISIBLE);
                tab.select();
            }
            tbLayout.addTab(tab);
        }
        tbLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map to section starts: with, say, 4 bg entries and 3 table
                // entries, tab 1 scrolls to 4 and tab 2 to 7.
                switch (tab.getPosition()) {
                    case 0:
                        recyclerView.scrollToPosition(0);
                        break;
                    case 1:
                        recyclerView.scrollToPosition(bgImage.size());
                        break;
                    case 2:
                        recyclerView.scrollToPosition(bgImage.size() + tableImage.size());
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Keeps only the first config returned; vipConfig stays null if the list is empty or the
        // request has not answered yet, and that value is what the confirm button passes on.
        HttpVipMethodUtils.getConfig(new BaseCallBack<BaseVipModel<List<VipConfig>>>() {
            @Override
            public void success(BaseVipModel<List<VipConfig>> returnData) {
                List<VipConfig> list = returnData.getData();
                if (list != null && list.size() > 0) {
                    vipConfig = list.get(0);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only when scrolling stops, the last visible position picks the tab: with 4 bg
                // and 3 table entries, lastPos 5 fails 4 > 5 but passes 7 > 5, so tab 1 is
                // highlighted.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastPos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    if (bgImage.size() > lastPos) {
                        tbLayout.setScrollPosition(0, 0, true);
                    } else if ((bgImage.size() + tableImage.size()) > lastPos) {
                        tbLayout.setScrollPosition(1, 0, true);
                    } else {
                        tbLayout.setScrollPosition(2, 0, true);
                    }
                }
            }
        });
    }

    VipConfig vipConfig;

    /**
     * Builds a new radio adapter for the given paths and preselects position 0 before attaching
     * it.
     */
    public void showBg(List<String> imgList) {
        RecyclerRadioAdapter adapter = new RecyclerRadioAdapter(MakeHeadActivity.this);
        List<RecyclerDataHolder> holderList = new ArrayList<>();
        for (String item : imgList) {
            PictureDataHolder dataHolder = new PictureDataHolder(item);
            dataHolder.setItemCallBack(new RecycleItemCallBack<String>() {
                @Override
                public void onItemClick(int position, String data, int itemId) {
                    // A tap only moves the radio selection; the preview update happens in
                    // onItemCheck.
                    adapter.selectPosition(position);
                }

                @Override
                public void onItemCheck(int position, String data, boolean isChecked) {
                    // Unchecked events are ignored, so selectImagePath always holds the most
                    // recently checked item.
                    if (isChecked) {
                        selectImagePath = data;
                        Glide.with(ivPicShow).load(selectImagePath).apply(new RequestOptions().circleCrop()).into(ivPicShow);
                    }
                }
            });
            holderList.add(dataHolder);
        }
        adapter.setDataHolders(holderList);
        adapter.selectPosition(0);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pub_title_menu) {
            // While the watermark cover is visible, the selected image and the cover are composed
            // into a new cache file, and that file is shared; otherwise the selected file is
            // shared as is.
            if (iv_cover.isShown()) {
                String filePath = AppFileConfig.getCacheFile().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                BitmapUtils.encodeBitmap(MakeHeadActivity.this, selectImagePath, filePath, iv_cover, new BitmapUtils.OnFileListener() {
                    @Override
                    public void onSuccess(@NotNull String path, boolean isGIF) {//合成照片成功
                        new ShareImageDialog(MakeHeadActivity.this).setImgPath(filePath).show();
                    }

                    @Override
                    public void onFailed(@NotNull Exception e) {  //合成照片失败
                        showToast(e.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
            } else {
                new ShareImageDialog(this).setImgPath(selectImagePath).show();
            }
        } else if (id == R.id.bt_cancel) {
            finish();
        } else if (id == R.id.bt_confirm) {
            // Opens the payment dialog with whatever vipConfig holds at click time, possibly null.
            new PayConfigDialog(this).setVipConfig(vipConfig).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the cover is hidden for good, so later shares skip composition; the
        // HeadBean comes from the "key_common" extra of the returned Intent and the bitmap is
        // reread from the selected path.
        if (resultCode == RESULT_OK) {
            iv_cover.setVisibility(View.GONE);
            HeadBean headBean = (HeadBean) data.getSerializableExtra("key_common");
            Bitmap bmp = BitmapUtil.getBitmapFromFile(selectImagePath);
            new SaveHeadDialog(this).setHeadBitmap(bmp).setBean(headBean).show();
        }
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_make_head;
    }
}
