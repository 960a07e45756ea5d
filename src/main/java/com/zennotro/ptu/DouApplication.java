package com.zennotro.ptu;

import com.blankj.utilcode.util.Utils;
import com.thl.doutuframe.base.BaseApplication;
import com.thl.framework.ConstantConfig;
import com.thl.thl_advertlibrary.config.AdvertConfig;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

/**
 * The application: the database, the app name for the agreement, utilcode's application (for
 * file Uris) and Umeng's pre-initialisation (analytics start only after the agreement, in IndexActivity).
 */
public class DouApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        AdvertConfig.appName = getString(R.string.app_name);
        Utils.init(this);
        UMConfigure.preInit(this, ConstantConfig.UMengAppKey, "official");
    }
}
