/*
 * Main screen with four tabs, a background login, gift settings and interstitial adverts.
 * initializeView logs in with the device ID, maps each tab's radio-button id to a fragment class
 * in FragmentCacheManager, and opens on the home tab. When the "is_agreement" preference is 1 it
 * also loads an advert: the newer "mainadmulti" interstitial if one is configured, otherwise the
 * older dialog, which a timer shows through mHandler. initData starts a service check and stores
 * the gift limit. onBackPressed may show a quit advert before finishing. A logout event logs in
 * again and opens LoginActivity.
 */
package com.zennotro.ptu.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zennotro.ptu.DouApplication;
import com.zennotro.ptu.R;
import com.zennotro.ptu.custom.CheckServiceHelper;
import com.zennotro.ptu.custom.ClosedAdvertDialog;
import com.zennotro.ptu.custom.MultiRadioGroup;
import com.zennotro.ptu.ui.fragment.DIYFragment;
import com.zennotro.ptu.ui.fragment.HeadFragment;
import com.zennotro.ptu.ui.fragment.HomeFragment;
import com.zennotro.ptu.ui.fragment.UserCenterFragment;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.GiftConfigModel;
import com.thl.doutuframe.bean.vip.BaseCallBack;
import com.thl.doutuframe.bean.vip.BaseVipModel;
import com.thl.doutuframe.bean.vip.HttpVipMethodUtils;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.framework.common.FragmentCacheManager;
import com.thl.framework.event.LoginEvent;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.thl_advertlibrary.dialog.InteractionAdvertDialog;
import com.thl.thl_advertlibrary.helper.NewInterstitialAdvertHelper;
import com.thl.thl_advertlibrary.utils.AdvertUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseAppActivity {
    MultiRadioGroup mGroup;
    FragmentCacheManager fragmentCacheManager;


    private InteractionAdvertDialog advDialog;
    ClosedAdvertDialog closedAdvertDialog;

    /**
     * Message code for mHandler telling it to show advDialog.
     */
    private static final int SHOW_ADV = 1001;
    /**
     * Created with the activity on the main thread, so its messages are handled there. A dialog
     * that is missing or already showing is left alone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_ADV:
                    if (advDialog != null && !advDialog.isShowing()) {
                        advDialog.show();
                    }
                    break;
            }
        }
    };


    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this)
                .setStatusBarTransparent()
                .setTextBlack(false);

        // Logs in at every creation with the app's own device ID.
        HttpVipMethodUtils.userLogin(this, DouApplication.getCustomDeviceID());
        HttpVipMethodUtils.getContact();

        mGroup = findViewById(R.id.main_radio_group);
        fragmentCacheManager = new FragmentCacheManager();
        fragmentCacheManager.setUp(this, R.id.fl_content);

        findViewById(R.id.main_rb_home).setOnClickListener(this);
        findViewById(R.id.main_rb_diy).setOnClickListener(this);
        findViewById(R.id.main_rb_head).setOnClickListener(this);
        findViewById(R.id.main_rb_my).setOnClickListener(this);

        // Each radio-button id doubles as the fragment key, so checkItem can use one id for both
        // the radio group and the fragment.
        fragmentCacheManager.addFragmentToCache(R.id.main_rb_home, HomeFragment.class);
        fragmentCacheManager.addFragmentToCache(R.id.main_rb_diy, DIYFragment.class);
        fragmentCacheManager.addFragmentToCache(R.id.main_rb_head, HeadFragment.class);
        fragmentCacheManager.addFragmentToCache(R.id.main_rb_my, UserCenterFragment.class);

        // Falls back to the home tab whenever the cache manager calls this listener.
        fragmentCacheManager.setListener(() -> checkItem(R.id.main_rb_home));

        // Selects the home tab 10 ms after setup through a new Handler on this thread's looper,
        // rather than during initializeView itself.
        new Handler().postDelayed(() -> checkItem(R.id.main_rb_home), 10);

        // Only with the flag at 1 are the two dialogs created. Otherwise they stay null, which
        // mHandler and onBackPressed check before use.
        if (PreferenceConfig.getKeyValue("is_agreement", Integer.class) == 1) {
            closedAdvertDialog = new ClosedAdvertDialog(this);
            advDialog = new InteractionAdvertDialog(this, "mainad");

            if (AdvertUtils.searchFirstAdvertByLocation("mainadmulti") != null) {
                //新插页广告
                initNewInteractionAdData("mainadmulti");
            } else {
                //旧插页广告加载
                initAdData();
            }

        }

    }

    @Override
    public void initData() {
        new CheckServiceHelper(this, false).start();

        getGiftList();
    }

    /**
     * Sends SHOW_ADV after 1000 ms; the timer cancels itself once the one task has run.
     */
    private void initAdData() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // TimerTask runs on a background thread, so the dialog is shown through mHandler
                // and never touched from here. The one task done, the timer's thread ends.
                mHandler.sendEmptyMessage(SHOW_ADV);
                timer.cancel();
            }
        };
        timer.schedule(task, 1000);
    }

    /**
     * 新插页广告处理
     */
    private void initNewInteractionAdData(String position) {
        //加载插页广告
        NewInterstitialAdvertHelper helper = new NewInterstitialAdvertHelper(new WeakReference<>(this), position);
        helper.loadNewInterstitialAd();
    }

    /**
     * Only the first gift entry is used: its times go to the "advideo_limit" preference. An empty
     * list leaves that preference unchanged.
     */
    public void getGiftList() {
        HttpVipMethodUtils.giftList(new BaseCallBack<BaseVipModel<List<GiftConfigModel>>>() {
            @Override
            public void success(BaseVipModel<List<GiftConfigModel>> response) {
                if (response.isSuccess()) {
                    List<GiftConfigModel> giftConfigList = response.getData();
                    if (giftConfigList.size() > 0) {
                        GiftConfigModel giftConfig = giftConfigList.get(0);
                        PreferenceConfig.setKeyValue("advideo_limit", giftConfig.getTimes());
                    }

                }
            }
        });
    }

    /**
     * With the flag at 1 and a "quitmulti" advert, the app finishes once that advert closes or
     * fails. Without one, the close dialog is shown if it exists and is not already up; otherwise
     * the app finishes at once.
     */
    @Override
    public void onBackPressed() {

        if (PreferenceConfig.getKeyValue("is_agreement", Integer.class) == 1) {
            if (AdvertUtils.searchFirstAdvertByLocation("quitmulti") != null) {
                NewInterstitialAdvertHelper helper = new NewInterstitialAdvertHelper(new WeakReference<>(this), "quitmulti");
                // Both callbacks finish, so the app exits whether or not the advert could be
                // shown.
                helper.setCallback(new NewInterstitialAdvertHelper.OnAdvertCallback() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        finish();
                    }
                });
                helper.loadNewInterstitialAd();
            } else {
                //如果没有广告的时候，加载旧的广告
                if (closedAdvertDialog != null && !closedAdvertDialog.isShowing()) {
                    closedAdvertDialog.show();
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        checkItem(v.getId());
    }

    /**
     * Keeps the checked radio button and the visible fragment in step.
     */
    private void checkItem(int id) {
        mGroup.check(id);
        fragmentCacheManager.setCurrentFragment(id);
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_home;
    }

    /**
     * 全局消息
     */
    @Override
    public void onEvent(LoginEvent event) {
        if (!event.loginStatus) {
            HttpVipMethodUtils.userLogin(this, DouApplication.getCustomDeviceID());
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
}
