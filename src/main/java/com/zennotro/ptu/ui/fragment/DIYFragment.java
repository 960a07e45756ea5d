/*
 * Entry screen for making content from images or video. Each of three tiles first requests storage
 * permission through PermissionsManager, then opens the image picker activity or a dialog that
 * offers picking or capturing. Picking and capturing go through the base class's photo helper, and
 * its results come back to onActivityResult. There, image results go through a crop step whose
 * output file is handed to EmojiHelper, and video results go to VideoParseActivity. initData
 * separately loads a banner advert into rlContent.
 */
package com.zennotro.ptu.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.feichongtech.permissions.manager.PermissionsManager;

import com.zennotro.ptu.R;
import com.zennotro.ptu.custom.SelectPictureDialog;
import com.zennotro.ptu.helper.EmojiHelper;
import com.zennotro.ptu.ui.ImageSelectActivity;
import com.zennotro.ptu.ui.VideoParseActivity;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.thl_advertlibrary.helper.InterBannerAdvertHelper;
import com.thl.thl_advertlibrary.utils.AdvertUtils;
import com.thl.utils.FileUtil;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DIYFragment extends BaseAppFragment {

    private RelativeLayout rlContent;
    private InterBannerAdvertHelper advertHelper;

    @Override
    public void initializeView() {
        rootView.findViewById(R.id.iv_shipin_gif).setOnClickListener(this);
        rootView.findViewById(R.id.iv_pic_gif).setOnClickListener(this);
        rootView.findViewById(R.id.iv_pic_pic).setOnClickListener(this);
        rlContent =rootView.findViewById(R.id.rl_content);
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> permissionsSd = new ArrayList<>();
        PermissionsManager.INSTANCE
                .init()
                .setPermissionsSdList(true)
                .setPermissionsData("存储权限：用于本机访问和存储照片、视频和文件。\n" +
                        "为保证表情包或头像正常展示和制作，请提供文件读写权限", permissionsSd)
                .request(requireContext(), new Function1<Boolean, Unit>()
                {
                    @Override
                    public Unit invoke(Boolean permissionAllow) {
                        if(permissionAllow) {
                            switch (v.getId()) {
                                case R.id.iv_pic_gif:
                                    startActivity(new Intent(getContext(), ImageSelectActivity.class));
                                    break;
                                case R.id.iv_pic_pic:
                                    // In the dialog, the ll_select child picks from the gallery,
                                    // and any other view that fires the listener captures a new
                                    // photo.
                                    new SelectPictureDialog(getContext()).setListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (view.getId() == R.id.ll_select) {
                                                getPhotoHelper().showDICM();
                                            } else {
                                                getPhotoHelper().takePhoto();
                                            }
                                        }
                                    }).show();
                                    break;
                                case R.id.iv_shipin_gif:
                                    // Same split as the image dialog, but it goes to the video
                                    // picker or to video capture.
                                    new SelectPictureDialog(getContext()).setListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (view.getId() == R.id.ll_select) {
                                                getPhotoHelper().showVideoDICM();
                                            } else {
                                                getPhotoHelper().takeVideo();
                                            }
                                        }
                                    }).show();
                                    break;
                            }
                        }
                        // Function1 is declared to return Unit; the Java side returns null, which
                        // the callback ignores here.
                        return null;
                    }
                });
    }

    @Override
    public void initData() {
        // Needs the host to be an AppCompatActivity and rlContent already found in initializeView.
        // It uses the first advert configured for this location key.
        advertHelper = new InterBannerAdvertHelper((AppCompatActivity) getActivity(), AdvertUtils.searchFirstAdvertByLocation("neirong1"));
        advertHelper.setListener(new InterBannerAdvertHelper.OnIntercrionAdvertListener() {
            @Override
            public void initSuccess(View view) {
                // The advert view is inserted into rlContent only after the helper reports that
                // initialisation succeeded.
                advertHelper.showAdvert(rlContent, view);
            }

            @Override
            public void advertDismiss() {

            }

            @Override
            public void advertClick() {

            }
        });
        advertHelper.initAdvert(rlContent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0x1111:
                    // This branch reads the URI the helper stored for the photo, not the result
                    // intent, and the null guard skips cropping when the helper has none.
                    if (getPhotoHelper().getPhoto() != null) {
                        getPhotoHelper().startPhotoZoom(getPhotoHelper().getPhoto(), true, true);
                    }
                    break;
                case 0x1112:
                    if (data != null && data.getData() != null) {
                        // Reads the URI from the result intent. Compared with the branch above,
                        // only the URI source and the last startPhotoZoom flag differ.
                        getPhotoHelper().startPhotoZoom(data.getData(), true, false);
                    }
                    break;
                //图片裁剪结果
                case 0x1113:
                    if (getPhotoHelper().getCropUri() != null) {
                        // The crop URI is turned into a real file path before EmojiHelper gets it.
                        EmojiHelper.dealEmoji((BaseAppActivity) getActivity(), FileUtil.getRealFilePath(getContext(), getPhotoHelper().getCropUri()));
                    }
                    break;
                case 0x1116:
                    if (data != null && data.getData() != null) {
                        // A video from the result intent goes straight to VideoParseActivity with
                        // no crop step.
                        VideoParseActivity.openActivity((BaseAppActivity) getActivity(), data.getData());
                    }
                    break;
                case 0x1115:
                    if (getPhotoHelper().getPhoto() != null) {
                        // This path uses the URI stored in the helper, so it relies on the helper
                        // having kept it from the capture request.
                        VideoParseActivity.openActivity((BaseAppActivity) getActivity(), getPhotoHelper().getPhoto());
                    }
                    break;
            }
        }
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_div;
    }
}
