/*
 * Shows a picture from a file path in a centered share dialog and sends it to QQ, a WeChat chat or
 * WeChat Moments. The caller sets the path with setImgPath before showing, because onCreate loads
 * it into the preview and every button passes it on. onClick maps each button to one of two static
 * helpers, which other code can also call directly. Both helpers read the "setting_of_share"
 * preference to choose between file sharing through ShareUtil and the Tencent SDK route. Tapping a
 * share button leaves the dialog open.
 */
package com.zennotro.ptu.custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zennotro.ptu.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.doutuframe.utils.ShareUtil;
import com.thl.tencentutils.TencentHelper;
import com.thl.tencentutils.TencentListener;
import com.thl.utils.BitmapUtil;
import com.thl.wechatutils.WXchatListener;
import com.thl.wechatutils.WechatHelper;

import java.io.File;
import java.util.Objects;

/**
 * 分享dialog
 */
public class ShareImageDialog extends Dialog implements View.OnClickListener{

    Activity activity;

    public ShareImageDialog setImgPath(String imgPath) {
        this.imgPath = imgPath;
        return this;
    }

    String imgPath;
    public ShareImageDialog(Activity a) {
        super(a);
        activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        ImageView iv_pic_show = findViewById(R.id.iv_pic_show);
        // The preview is circle-cropped. If the path cannot be loaded, the bundled share image is
        // shown instead.
        Glide.with(activity).load(imgPath).apply(new RequestOptions().circleCrop().error(R.mipmap.image_pop_fenxiang)).into(iv_pic_show);

        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width comes from a dimension resource, and the window is centered with a transparent
        // background and the bottom-dialog animation.
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.x660);
        Objects.requireNonNull(getWindow()).setGravity(Gravity.CENTER);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.BottomDialog_Animation);
        Objects.requireNonNull(getWindow()).setAttributes(lp);
    }



    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.share_wechat) {
            shareToWechat(activity, SendMessageToWX.Req.WXSceneSession,imgPath);
        } else if (i == R.id.share_qq) {
            // The QQ button always passes shareType 2, which shareToQQ treats as a chat share
            // rather than a Qzone share.
            shareToQQ(activity, 2,imgPath);
        } else if (i == R.id.share_wechat_friends) {
            shareToWechat(activity, SendMessageToWX.Req.WXSceneTimeline,imgPath);
        }
    }

    /**
     * 分享到qq
     *
     */
    public static void shareToQQ(Activity activity, int shareType, String imgPath) {
        // With the preference off, shareType 2 shares the file to a QQ chat and any other value
        // shares it to Qzone, and the method returns. Otherwise the path, the app name and
        // shareType as "cflag" go to TencentHelper in a Bundle, and its result or error message is
        // shown as a toast.
        if (!PreferenceConfig.getKeyValue("setting_of_share", Boolean.class)) {
            if (shareType == 2)
                ShareUtil.shareFileToQQ(activity, new File(imgPath));
            else
                ShareUtil.shareFileQzone(activity, new File(imgPath));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("imageLocalUrl", imgPath);
        bundle.putInt("req_type", 5);
        //标识该消息的来源应用
        bundle.putString("appName", activity.getString(R.string.app_name));

        bundle.putInt("cflag", shareType);
        TencentHelper.toTencentShare(activity, bundle, new TencentListener() {
            @Override
            public void onSuccess(String result) {
                Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Exception e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    public static void shareToWechat(Activity activity, int scene, String imgPath) {

        // If setting_of_share is false, a chat session goes to shareFileToWechat and any other scene
        // to shareFileToWechatZ.
        if (!PreferenceConfig.getKeyValue("setting_of_share", Boolean.class)) {
            if (scene == SendMessageToWX.Req.WXSceneSession)
                ShareUtil.shareFileToWechat(activity, new File(imgPath));
            else
                ShareUtil.shareFileToWechatZ(activity, new File(imgPath));
            return;
        }
            // With the preference on, WechatHelper is given the activity's fragment manager and
            // calls toShare with an IWXAPI. The message is built and sent inside toShare, using
            // the api it supplies.
            WechatHelper.toWechatShare(activity.getFragmentManager(), new WXchatListener() {
                @Override
                public void toShare(IWXAPI api) {

                    //初始化WXImageObject和WXMediaMessage对象
                    WXImageObject imageObject = new WXImageObject();
                    // The full image is referenced by its path rather than by its bytes; only the
                    // thumbnail below is encoded into the message.
                    imageObject.setImagePath(imgPath);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    msg.description = "Description";


                    //设置缩略图
                    Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                    // The thumbnail is always 200x200, whatever the source's aspect ratio. The
                    // full-size bitmap is recycled right after scaling, before encoding, unless
                    // scaling handed back the same bitmap. A picture that can't be read has none.
                    if (bmp != null) {
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                        if (thumbBmp != bmp) bmp.recycle();
                        msg.thumbData = BitmapUtil.getBiteByBitmap(thumbBmp);
                    }

                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "supplier";
                    req.message = msg;
                    // The scene passed in picks the target: onClick uses WXSceneSession for a chat
                    // and WXSceneTimeline for Moments.
                    req.scene = scene;
                    api.sendReq(req);
                }

                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onFailed(Exception e) {

                }
            });

    }
}
