/* Replacement for the framework's application class: the application context, the signed-in
 * user (kept in preferences) and a device id that stays the same for the install. */
package com.thl.doutuframe.base;

import android.app.Application;

import com.google.gson.Gson;
import com.thl.doutuframe.bean.vip.UserInfo;
import com.thl.doutuframe.config.PreferenceConfig;

import java.util.UUID;

public class BaseApplication extends Application {
    public static BaseApplication mContext;
    public UserInfo mUser;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mUser = new Gson().fromJson(PreferenceConfig.getKeyValue("user_info", String.class), UserInfo.class);
    }

    public boolean isLogin() {
        return mUser != null;
    }

    public void setUser(UserInfo user) {
        mUser = user;
        PreferenceConfig.setKeyValue("user_info", user == null ? "" : new Gson().toJson(user));
    }

    public static String getCustomDeviceID() {
        String id = PreferenceConfig.getKeyValue("device_id", String.class);
        if (id == null) {
            id = UUID.randomUUID().toString();
            PreferenceConfig.setKeyValue("device_id", id);
        }
        return id;
    }
}
