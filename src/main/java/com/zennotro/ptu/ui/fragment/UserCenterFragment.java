/*
 * Builds the user-center screen. It shows login state through the avatar, nickname and account
 * entries, routes menu taps to container pages, dialogs and account calls, and shares a configured
 * web page to WeChat or QQ. initializeView wires every entry to onClick and fetches the share
 * configuration, which also starts a preload of the share thumbnail into the bitmap field.
 * initData fills the login-dependent views and runs again on each LoginEvent. The share methods
 * read shareConfig and bitmap, so they depend on that earlier fetch.
 */
package com.zennotro.ptu.ui.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zennotro.ptu.DouApplication;
import com.zennotro.ptu.R;
import com.zennotro.ptu.custom.AgainCancelPrivacyDialog;
import com.zennotro.ptu.custom.CancelPrivacyDialog;
import com.zennotro.ptu.custom.CheckServiceHelper;
import com.zennotro.ptu.custom.ShareDialog;
import com.zennotro.ptu.ui.ContainerActivity;
import com.zennotro.ptu.ui.LoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.bean.vip.BaseCallBack;
import com.thl.doutuframe.bean.vip.BaseVipModel;
import com.thl.doutuframe.bean.vip.HttpVipMethodUtils;
import com.thl.doutuframe.bean.vip.ShareConfig;
import com.thl.framework.event.LoginEvent;
import com.thl.tencentutils.TencentHelper;
import com.thl.tencentutils.TencentListener;
import com.thl.utils.PackageUtil;
import com.thl.wechatutils.WXchatListener;
import com.thl.wechatutils.WechatHelper;

public class UserCenterFragment extends BaseAppFragment  {
    ImageView iv_user_head;
    TextView tv_user_name;
    /**
     * Null until the share-config request succeeds; read by shareToQQ and shareToWechat.
     */
    ShareConfig shareConfig;
    /**
     * Thumbnail for WeChat shares. Glide fills it asynchronously, or shareToWechat fills it with a
     * bundled image when the download has not arrived yet.
     */
    Bitmap bitmap;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initializeView() {
        iv_user_head = rootView.findViewById(R.id.iv_user_head);
        tv_user_name = rootView.findViewById(R.id.tv_user_name);

        // Every entry routes back into onClick, which switches on the view id.
        rootView.findViewById(R.id.ll_contact).setOnClickListener(this);
        rootView.findViewById(R.id.ll_about).setOnClickListener(this);
        rootView.findViewById(R.id.ll_feed_back).setOnClickListener(this);
        rootView.findViewById(R.id.ll_cancel_secret_privacy).setOnClickListener(this);
        rootView.findViewById(R.id.ll_share).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login_out).setOnClickListener(this);
        rootView.findViewById(R.id.iv_destroy_user).setOnClickListener(this);
        rootView.findViewById(R.id.ll_update).setOnClickListener(this);
        rootView.findViewById(R.id.ll_user_info).setOnClickListener(this);

        rootView.findViewById(R.id.iv_my_make).setOnClickListener(this);
        rootView.findViewById(R.id.iv_my_collect).setOnClickListener(this);
        rootView.findViewById(R.id.iv_my_head).setOnClickListener(this);
        rootView.findViewById(R.id.iv_my_order).setOnClickListener(this);
        // The share entry is made visible only here, after shareConfig is set and its switch is
        // non-zero, while the fragment is still attached. The share methods read shareConfig
        // without a null check on that basis.
        HttpVipMethodUtils.getShareConfig(new BaseCallBack<BaseVipModel<ShareConfig>>() {
            @Override
            public void success(BaseVipModel<ShareConfig> shareConfigModel) {
                UserCenterFragment.this.shareConfig = shareConfigModel.getData();
                // The callback can arrive after the fragment has lost its activity; in that case
                // it skips both the icon load and showing the share entry.
                if (shareConfig != null && shareConfig.getIs_switch() != 0 && getActivity() != null){
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(shareConfig.getIcon())
                            .into(new SimpleTarget<Bitmap>() {
                                // Only stores the loaded image and redraws nothing. A WeChat share
                                // started before this runs uses the bundled fallback instead.
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    bitmap = resource;
                                }
                            });
                    rootView.findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onEvent(LoginEvent event) {
        // A login or logout changes which views show, so the login-dependent section is rebuilt.
        super.onEvent(event);
        initData();
    }



    @Override
    public void initData() {
        // When logged in, it loads the avatar URL with a circle crop and a default icon on error,
        // and shows the logout and account-destroy entries. When logged out, it loads the default
        // icon, empties the name and hides both entries.
        if (DouApplication.mContext.isLogin()) {
            Glide.with(iv_user_head).load(DouApplication.mContext.mUser.getAvatar())
                    .apply(new RequestOptions()
                            .error(R.mipmap.icon_touxiang)
                            .circleCrop())
                    .into(iv_user_head);
            tv_user_name.setText(DouApplication.mContext.mUser.getNickname());

            rootView.findViewById(R.id.ll_login_out).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_destroy_user).setVisibility(View.VISIBLE);
        } else {
            Glide.with(iv_user_head).load(R.mipmap.icon_touxiang)
                    .apply(new RequestOptions()
                            .circleCrop())
                    .into(iv_user_head);
            tv_user_name.setText("");
            rootView.findViewById(R.id.ll_login_out).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_destroy_user).setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_make:
                // Each entry passes its own integer to ContainerActivity.openFragment; contact and
                // feedback below fall through to the same value.
                ContainerActivity.openFragment(getContext(), 10);
                break;
            case R.id.iv_my_collect:
                ContainerActivity.openFragment(getContext(), 5);
                break;
            case R.id.iv_my_head:
                ContainerActivity.openFragment(getContext(), 8);
                break;
            case R.id.iv_my_order:
                ContainerActivity.openFragment(getContext(), 12);
                break;

            case R.id.ll_contact:
            case R.id.ll_feed_back:
                //联系我们
                ContainerActivity.openFragment(getContext(), 3);
                break;
            case R.id.ll_about:
                //关于我们
                ContainerActivity.openFragment(getContext(), 1);
                break;
            // Two confirmations are needed: the second dialog opens only from the first dialog's
            // doSure, and only the second dialog's doSure clears data.
            case R.id.ll_cancel_secret_privacy:
                //清除隐私信息
                new CancelPrivacyDialog(getActivity(), new CancelPrivacyDialog.CancelPrivacyListener() {
                    @Override
                    public void doSure() {
                        new AgainCancelPrivacyDialog(getActivity(), new AgainCancelPrivacyDialog.AgainCancelPrivacyListener() {
                            @Override
                            public void doSure() {
                                doCancelPrivacy();
                            }
                        }).show();
                    }
                }).show();

                break;
            case R.id.iv_destroy_user:
                //销毁用户
                HttpVipMethodUtils.destroyUser(getContext());
                break;
            case R.id.ll_share:
                ShareDialog shareDialog = new ShareDialog(getActivity());
                shareDialog.setListener(new ShareDialog.SharedListener() {
                    @Override
                    public void sharedToWXFriend() {
                        shareToWechat(SendMessageToWX.Req.WXSceneSession);

                    }

                    @Override
                    public void sharedToWXFriendCircle() {
                        shareToWechat(SendMessageToWX.Req.WXSceneTimeline);
                    }

                    @Override
                    public void sharedToQQFriend() {
                        shareToQQ(2);
                    }

                    // The QQ-zone choice has an empty body, so choosing it sends nothing.
                    @Override
                    public void sharedToQQZone() {
                    }
                });
                shareDialog.show();
                break;
            // The hosting activity is cast to AppCompatActivity here, so this fragment must sit in
            // one or the cast throws.
            case R.id.ll_update:
                //检查更新
                new CheckServiceHelper((AppCompatActivity) getActivity(), true).start();
                break;

            case R.id.ll_user_info:
                // Opens login only when logged out; when logged in, the tap does nothing.
                if (!DouApplication.mContext.isLogin()) startActivity(new Intent(getContext(), LoginActivity.class));
                break;
            case R.id.ll_login_out:
                //退出登陆
                HttpVipMethodUtils.loginOut();
                break;
        }
    }

    //清除隐私信息
    private void doCancelPrivacy() {
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // clearApplicationUserData returns false when the request could not be made. Only on true
        // does the app show a toast and end the process with System.exit(0).
        boolean res = am.clearApplicationUserData();
        Log.i("xxx", "Couldnt clear application user data res:" + res);
        if (!res) {
            //failed to clear application user data
            Log.i("xxx", "Couldnt clear application user data for package:" + PackageUtil.getPackageName(getActivity()));
        } else {
            Toast.makeText(getActivity(), "已清除用户数据", Toast.LENGTH_SHORT).show();
            System.exit(0);
        }
    }

    public void shareToQQ(int shareType) {
        Bundle params = new Bundle();
        // The request is a Bundle of string keys passed to TencentHelper. The image is given as
        // the icon URL, not as the preloaded bitmap.
        params.putInt("req_type", 1);
        params.putString("title", shareConfig.getTitle());
        params.putString("summary", shareConfig.getDescription());
        params.putString("targetUrl", shareConfig.getUrl());
        params.putString("imageUrl", shareConfig.getIcon());
        params.putString("appName", getString(R.string.app_name));
        // cflag carries the caller's shareType, which is 2 when it comes from the share dialog.
        params.putInt("cflag", shareType);
        TencentHelper.toTencentShare(getActivity(), params, new TencentListener() {
            @Override
            public void onSuccess(String message) {
                // Results are reported only by toast, and failures show the exception's message.
                showToast(message,Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailed(Exception e) {
                showToast(e.getMessage(),Toast.LENGTH_SHORT);
            }
        });
    }

    public void shareToWechat(int shareType) {
        WechatHelper.toWechatShare(getActivity().getFragmentManager(),new WXchatListener() {
            @Override
            public void onFailed(Exception e) {
                showToast(e.getMessage(),Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String message) {
                showToast(message,Toast.LENGTH_SHORT);
            }

            // The message is assembled only inside this callback, using the IWXAPI that
            // WechatHelper supplies.
            @Override
            public void toShare(IWXAPI api) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareConfig.getUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareConfig.getTitle();
                msg.description = shareConfig.getDescription();

                // Falls back to the bundled image and keeps it in the field, so later shares reuse
                // it unless a Glide load that finishes afterwards replaces it.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.doutu3);
                }
                msg.setThumbImage(bitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "supplier";
                req.message = msg;
                // scene is WXSceneSession for a friend or WXSceneTimeline for the timeline,
                // whichever the share dialog chose.
                req.scene = shareType;
                api.sendReq(req);

            }
        });
    }
}
