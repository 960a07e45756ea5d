/*
 * Shows one emoji picture in a full-width dialog with an inline banner advert and buttons to
 * share, collect, save or close. The caller passes an Activity, which must be an AppCompatActivity
 * because the advert helpers cast it. The caller must also set the emoji through setDataBean
 * before showing, since onCreate reads it at once for the title, the image load and the collect
 * lookup. onClick either snapshots the displayed ImageView into a file and shares that, or works
 * directly on the emoji's local file. The static QQ and WeChat helpers can also be called without
 * a dialog.
 */
package com.zennotro.ptu.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.zennotro.ptu.R;
import com.zennotro.ptu.helper.ShareHelper;
import com.zennotro.ptu.helper.SystemShareHelper;
import com.zennotro.ptu.util.BitmapUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiCollectBean;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.doutuframe.utils.ShareUtil;
import com.thl.tencentutils.TencentHelper;
import com.thl.tencentutils.TencentListener;
import com.thl.thl_advertlibrary.helper.InterBannerAdvertHelper;
import com.thl.thl_advertlibrary.helper.NewInterstitialAdvertHelper;
import com.thl.thl_advertlibrary.utils.AdvertUtils;
import com.thl.utils.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

import org.litepal.LitePal;

/**
 * 表情分享dialog
 */
public class ShareEmojiDialog extends Dialog implements View.OnClickListener {
    /**
     * Created in onCreate for the "neirong1" advert location. Once it reports a ready view, that
     * view is placed into rlContent.
     */
    InterBannerAdvertHelper advertHelper;
    Activity activity;

    public ShareEmojiDialog setDataBean(EmojiBean dataBean) {
        this.dataBean = dataBean;
        return this;
    }

    public ShareEmojiDialog(Activity a) {
        super(a);
        activity = a;
    }

    ImageView iv_pic_show;
    EmojiBean dataBean;
    RelativeLayout rlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_emoji);
        iv_pic_show = findViewById(R.id.iv_pic_show);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        // Half-dims the screen behind the dialog; the window spans the screen width and its height
        // follows the content.
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        rlContent = findViewById(R.id.rl_content);
        advertHelper = new InterBannerAdvertHelper((AppCompatActivity) activity, AdvertUtils.searchFirstAdvertByLocation("neirong1"));
        advertHelper.setListener(new InterBannerAdvertHelper.OnIntercrionAdvertListener() {
            @Override
            public void initSuccess(View view) {
                advertHelper.showAdvert(rlContent, view);
            }

            @Override
            public void advertClick() {

            }

            @Override
            public void advertDismiss() {

            }
        });
        advertHelper.initAdvert(rlContent);

        TextView tv_showName = findViewById(R.id.tv_show_name);
        tv_showName.setText(dataBean.getF_Title());
        tv_showName.setVisibility(View.GONE);
        // isGif is an int flag: 1 makes Glide decode an animated GIF, and any other value loads
        // the file as a still image.
        if (dataBean.isGif() == 1) {
            Glide.with(activity)
                    .asGif()
                    .load(dataBean.getLocalPath())
                    .into(iv_pic_show);
        } else {
            Glide.with(activity)
                    .load(dataBean.getLocalPath())
                    .into(iv_pic_show);
        }


        findViewById(R.id.iv_dismiss).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
        findViewById(R.id.share_collect).setOnClickListener(this);
        findViewById(R.id.share_save).setOnClickListener(this);
        findViewById(R.id.share_send).setOnClickListener(this);
        // 已收藏的表情不再显示收藏按钮
        EmojiCollectBean findbean = LitePal.where("F_Id=?", dataBean.getF_Id()).findFirst(EmojiCollectBean.class);
        findViewById(R.id.share_collect).setVisibility(findbean == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks one of two QQ routes by the "setting_of_share" preference. When it is false, shareType
     * 2 sends the file to a QQ chat and any other value sends it to Qzone, and the method returns.
     * When it is true, a Bundle with the local path, the app name and shareType as "cflag" goes to
     * TencentHelper, whose result or error message is shown as a toast.
     */
    public static void ShareToQQ(Activity activity, int shareType, EmojiBean dataBean) {
        if (!PreferenceConfig.getKeyValue("setting_of_share", Boolean.class)) {
           if (shareType == 2) {
               ShareUtil.shareFileToQQ(activity, new File(dataBean.getLocalPath()));
           } else {
               ShareUtil.shareFileQzone(activity, new File(dataBean.getLocalPath()));
           }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("imageLocalUrl", dataBean.getLocalPath());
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


    /**
     * 分享到微信
     */
    public static void shareToWechat(Activity activity, int scene, EmojiBean dataBean) {
        // Turns the local file into a Uri and passes it, with WeChat's component name, to the
        // system share helper so the share is addressed to that app.
        SystemShareHelper.shareFile(activity, UriUtils.file2Uri(new File(dataBean.getLocalPath())), SystemShareHelper.Client.WeChat.getComponentName());
    }


    /**
     * Builds shareHelper at most once per dialog. The first call saves the current ImageView
     * contents to a file and gives that path to the helper; later calls reuse the same helper.
     */
    private void creatShareHelper() {
        if (shareHelper == null) {
            String path = BitmapUtil.saveViewToFile(activity, iv_pic_show);
            shareHelper = new ShareHelper(activity);
            shareHelper.setBitMapInfo(true, path);
        }
    }


    private ShareHelper shareHelper = null;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.share_wechat) {
            creatShareHelper();
            // Both chat buttons snapshot what the ImageView is currently showing, compress that
            // file and share the result.
            File f = BitmapUtil.compressFile(BitmapUtil.saveViewToFile(activity, iv_pic_show));
            ShareUtil.shareFile(activity,f);
        } else if (i == R.id.share_qq) {
            creatShareHelper();
            File f = BitmapUtil.compressFile(BitmapUtil.saveViewToFile(activity, iv_pic_show));
            ShareUtil.shareFile(activity,f);
        } else if (i == R.id.share_wechat_friends) {
            shareToWechat(activity, SendMessageToWX.Req.WXSceneTimeline, dataBean);
        }
        else if (i == R.id.share_collect) {
            // Copies the emoji's fields into a collect record and stores it, then hides the
            // collect button to match the check made in onCreate.
            EmojiCollectBean bean = EmojiCollectBean.createFromParent(dataBean);
            bean.save();
            findViewById(R.id.share_collect).setVisibility(bean != null ? View.GONE : View.VISIBLE);
        } else if (i == R.id.share_save) {
            String tail = dataBean.isGif() == 1 ? ".gif" : ".jpg";
            // The copy is named after the emoji id plus an extension taken from the GIF flag. For
            // example, id 42 with isGif 1 becomes camera folder/42.gif, so saving the same emoji
            // again targets the same path.
            final String finalLocalPath = AppFileConfig.getCameraFolder().getAbsolutePath() + File.separator + dataBean.getId() +tail;
            try {
                FileUtil.copyFile(dataBean.getLocalPath(), finalLocalPath);
                Toast.makeText(activity, "表情包已保存至您的相册！", Toast.LENGTH_LONG).show();
                // The media scan runs after the copy so the gallery can list the new file. The
                // interstitial advert only follows a copy that did not throw.
                com.thl.utils.BitmapUtil.scanFile(activity, finalLocalPath);
                showADChapin();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.share_send){
            // Shares the original local file unchanged, unlike the chat buttons, which send a
            // compressed snapshot of the view.
            ShareUtil.shareFile(activity,new File(dataBean.getLocalPath()));
        }else if (i == R.id.iv_dismiss) {
            dismiss();
        }
    }

    private void showADChapin() {
        // Loads an interstitial advert for the "finishmulti" location. The activity is held
        // through a WeakReference so the load does not keep it reachable, and both callbacks do
        // nothing.
        NewInterstitialAdvertHelper newInterstitialAdvertHelper = new NewInterstitialAdvertHelper(new WeakReference<AppCompatActivity>((AppCompatActivity) activity), "finishmulti");
        newInterstitialAdvertHelper.setCallback(new NewInterstitialAdvertHelper.OnAdvertCallback() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onDismiss() {
            }
        });
        newInterstitialAdvertHelper.loadNewInterstitialAd();

    }


}
