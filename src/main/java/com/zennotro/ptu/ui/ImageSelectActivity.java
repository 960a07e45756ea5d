/*
 * Lets the user pick JPEG and PNG images from the device's media store and pass them to
 * ImageParseActivity. Once storage permission is granted, initData queries the images, wraps each
 * path in a PictureDataHolder and fills a three-column grid backed by a RecyclerCheckAdapter. Each
 * check or uncheck updates the shared selectedImage list and rebuilds the horizontal strip of
 * FrameDataHolder previews from it, so both follow the order in which items were checked. onClick
 * hands the current list to the next screen.
 */
package com.zennotro.ptu.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennotro.ptu.R;
import com.zennotro.ptu.holder.FrameDataHolder;
import com.zennotro.ptu.holder.PictureDataHolder;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.recycleviewutils.adapter.RecyclerCheckAdapter;
import com.thl.thl_advertlibrary.dialog.PermissionExplainDialog;
import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择 界面
 */
public class ImageSelectActivity extends BaseAppActivity {
    RecyclerView recyclerView;
    RecyclerCheckAdapter selectAdapter;
    RecyclerView rv_selected;
    /**
     * Paths in the order they were checked. A check appends, an uncheck removes the first equal
     * path, and both the preview strip and the next screen read from this list.
     */
    ArrayList<String> selectedImage = new ArrayList<String>();

    /**
     * Set only while a permission request is pending, so whichever callback runs can dismiss it
     * and drop the reference.
     */
    private PermissionExplainDialog permissionExplainDialog;

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(false);
        super.initPubTitleBar("图片选择",true,"制作");
        recyclerView = findViewById(R.id.recycler_view);
        rv_selected = findViewById(R.id.rv_selected);
        rv_selected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        // Gives each selected preview 12 px of space on the left, top and bottom. There is no
        // right offset, so the gap between two neighbours is just the left offset of the second.
        rv_selected.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 12;
                outRect.top = 12;
                outRect.bottom = 12;
            }
        });
        // The grid starts empty here and receives its holders only in onSuccess, after permission
        // is granted.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        selectAdapter = new RecyclerCheckAdapter(this);
        recyclerView.setAdapter(selectAdapter);
    }

    @Override
    public void onClick(View v) {
        // Opens the next screen with whatever is selected at that moment, which is an empty list
        // if nothing has been checked.
        ImageParseActivity.openActivity(this, selectedImage);
    }

    @Override
    public void initData() {
        // The explanation dialog appears only while read or write access is still missing, but the
        // request below is made either way.
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            permissionExplainDialog = new PermissionExplainDialog(this, "为保证功能正常使用，需获取设备存储权限\n 存储权限：用于访问设备存储照片或视频，进行编辑或使用");
            permissionExplainDialog.show();
        }
        PermissionHelper.requestPermission(getSupportFragmentManager(), new RequestPermissionListener() {
            @Override
            public void onSuccess() {
                if (permissionExplainDialog!=null) {
                    permissionExplainDialog.dismiss();
                    permissionExplainDialog = null;
                }

                // The two placeholders are bound to the two MIME types in SELECT_ARGS, so only
                // JPEG and PNG rows match and every other format is left out.
                String SELECT_WHERE = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
                String[] SELECT_ARGS = {"image/jpeg","image/png" };

                // 根据指定条件去执行查询数语句 新到旧排列
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, SELECT_WHERE, SELECT_ARGS, MediaStore.Images.ImageColumns.DATE_MODIFIED);
                // DATA holds each image's file path. getColumnIndexOrThrow throws if the column is
                // absent instead of returning -1.
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                List<String> imgPathList = new ArrayList<>();
                // The query sorts by DATE_MODIFIED ascending, so walking from the last row
                // backwards gives newest first. For example, rows modified at 10, 20 and 30 yield
                // paths in the order 30, 20, 10.
                if (cursor.moveToLast()) {
                    do {
                        imgPathList.add(cursor.getString(index));
                    } while (cursor.moveToPrevious());
                }
                // The cursor is closed once all paths are copied out; everything after this works
                // on the plain list.
                cursor.close();
                List<RecyclerDataHolder> list = new ArrayList<>();
                for (String  path:imgPathList) {
                    PictureDataHolder dataHolder = new PictureDataHolder(path);
                    // Each holder gets its own callback, but all of the callbacks share
                    // selectAdapter and selectedImage.
                    dataHolder.setItemCallBack(new RecycleItemCallBack<String>() {
                        @Override
                        public void onItemClick(int position, String s, int viewId) {
                            // A tap is not handled here; it is forwarded to the check adapter by
                            // its position.
                            selectAdapter.clickPosition(position);
                        }
                        @Override
                        public void onItemCheck(int position, String s, boolean isChecked) {
                            if (isChecked) {
                                selectedImage.add(s);
                            } else {
                                selectedImage.remove(s);
                            }
                            // The strip is rebuilt from scratch with a new adapter after every
                            // change. Checking a, then b, then unchecking a leaves a strip showing
                            // only b.
                            List<RecyclerDataHolder> frameHolderList = new ArrayList<>();
                            for (String path:selectedImage) {
                                FrameDataHolder frameDataHolder = new FrameDataHolder(path);
                                frameHolderList.add(frameDataHolder);
                            }
                            RecyclerAdapter frameAdapter = new RecyclerAdapter(ImageSelectActivity.this,frameHolderList);
                            rv_selected.setAdapter(frameAdapter);
                        }
                    });
                    list.add(dataHolder);
                }

                // The grid gets the whole list in one call, only after every holder and its
                // callback exist.
                selectAdapter.setDataHolders(list);
            }

            @Override
            public void onFailed(List<String> list) {
                if (permissionExplainDialog!=null) {
                    permissionExplainDialog.dismiss();
                    permissionExplainDialog = null;
                }
                // After a refusal the grid stays empty and the user is told to grant access by
                // hand.
                Toast.makeText(ImageSelectActivity.this, "您已经拒绝权限，请手动授权", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_image_select;
    }
}
