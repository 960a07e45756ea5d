/*
 * Runs the first step of making a head image. Two image views start either the camera or the
 * picture picker, and each first asks for the permissions that action needs. The permission
 * explanation dialog is kept in a field. It is shown only while a needed permission is missing,
 * and both permission callbacks dismiss it and clear it. Results come back through
 * onActivityResult: a camera shot or a picked picture goes on to the crop step, and the cropped
 * file's real path is handed to MakeHeadActivity.
 */
package com.zennotro.ptu.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zennotro.ptu.R;
import com.zennotro.ptu.ui.MakeHeadActivity;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.thl_advertlibrary.dialog.PermissionExplainDialog;
import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;
import com.thl.utils.FileUtil;

import java.util.List;

public class HeadFragment extends BaseAppFragment {
    /**
     * Is null unless a permission was missing when the click happened, so each callback checks for
     * null before dismissing.
     */
    private PermissionExplainDialog permissionExplainDialog;

    @Override
    public void initializeView() {
        rootView.findViewById(R.id.iv_take_photo).setOnClickListener(this);
        rootView.findViewById(R.id.iv_select_picture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_take_photo:
                // The dialog only explains the request. The permission request below runs whether
                // or not this check fails.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionExplainDialog = new PermissionExplainDialog(getActivity(), "为保证功能正常使用，需获取设备相机权限\n" +
                            " 相机权限：用于使用设备相机拍照，对照片进行编辑或使用");
                    permissionExplainDialog.show();
                }
                PermissionHelper.requestPermission(getActivity().getSupportFragmentManager(), new RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        // Null here when the camera permission was already held and no dialog was
                        // created.
                        if (permissionExplainDialog != null) {
                            permissionExplainDialog.dismiss();
                            permissionExplainDialog = null;
                        }

                        Toast.makeText(getActivity(), "拍照或使用相册照片时，请使用和人脸五官相符合的图片", Toast.LENGTH_LONG).show();
                        // The hint toast is shown before the camera starts, on both the camera
                        // path and the picker path.
                        getPhotoHelper().takePhoto();

                    }

                    @Override
                    public void onFailed(List<String> arr) {
                        if (permissionExplainDialog != null) {
                            permissionExplainDialog.dismiss();
                            permissionExplainDialog = null;
                        }
                        Toast.makeText(rootView.getContext(), "您已经拒绝权限，请手动授权", Toast.LENGTH_SHORT).show();
                    }
                }, Manifest.permission.CAMERA);
                break;
            case R.id.iv_select_picture:
                // The dialog is shown if either storage permission is missing. Both are then
                // requested in a single call.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionExplainDialog = new PermissionExplainDialog(getActivity(), "为保证功能正常使用，需获取设备存储权限\n" +
                            " 存储权限：用于访问设备存储照片或视频，进行编辑或使用");
                    permissionExplainDialog.show();
                }
                PermissionHelper.requestPermission(getActivity().getSupportFragmentManager(), new RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        if (permissionExplainDialog != null) {
                            permissionExplainDialog.dismiss();
                            permissionExplainDialog = null;
                        }
                        Toast.makeText(getActivity(), "拍照或使用相册照片时，请使用和人脸五官相符合的图片", Toast.LENGTH_LONG).show();
                        getPhotoHelper().showDICM();

                    }

                    @Override
                    public void onFailed(List<String> arr) {
                        if (permissionExplainDialog != null) {
                            permissionExplainDialog.dismiss();
                            permissionExplainDialog = null;
                        }
                        Toast.makeText(rootView.getContext(), "您已经拒绝权限，请手动授权", Toast.LENGTH_SHORT).show();
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled camera or picker, falls through with no
        // action.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //调用相机返回
                case 0x1111:
                    // The camera case reads the photo the helper kept, not the Intent. The gallery
                    // case below reads its Uri from the returned Intent.
                    if (getPhotoHelper().getPhoto() != null) {
                        getPhotoHelper().startPhotoZoom(getPhotoHelper().getPhoto(), true, true);
                    }
                    break;
                //从相册选择返回
                case 0x1112:
                    if (data != null && data.getData() != null) {
                        //入参是URI
                        getPhotoHelper().startPhotoZoom(data.getData(), true, false);
                    }


                    break;
                //裁剪之后返回
                case 0x1113:
                    //该文件为裁剪之后的图片
                    if (getPhotoHelper().getCropUri() != null) {
                        // The crop result is a Uri, so it is turned into a file path before
                        // MakeHeadActivity is opened.
                        MakeHeadActivity.openActivity(getActivity(), FileUtil.getRealFilePath(getContext(),getPhotoHelper().getCropUri()));
                    }

                    break;
            }
        }
    }

    /**
     * No data is loaded up front; the screen works only through clicks and activity results.
     */
    @Override
    public void initData() {

    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_head;
    }
}
