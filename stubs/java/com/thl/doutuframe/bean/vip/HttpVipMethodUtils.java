/* Replacement for the framework's user-server calls: device login, account binding, logout and
 * destroy, contact, gift, price, share and version configs. Answers arrive on the main thread;
 * login changes post a LoginEvent. */
package com.thl.doutuframe.bean.vip;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.thl.doutuframe.base.BaseApplication;
import com.thl.doutuframe.config.AppConfig;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.thl.framework.event.LoginEvent;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HttpVipMethodUtils {

    public static void userLogin(Context context, String deviceId) {
        call("user/login", Map.of("deviceId", deviceId), new BaseCallBack<BaseVipModel<UserInfo>>() {
            @Override
            public void success(BaseVipModel<UserInfo> response) {
                if (response.isSuccess()) PreferenceConfig.setKeyValue("uid_of_login", response.getData().getUid());
            }
        });
    }

    public static void getContact() {
        call("user/contact", null, new BaseCallBack<BaseVipModel<Map<String, String>>>() {
            @Override
            public void success(BaseVipModel<Map<String, String>> response) {
                if (response.isSuccess()) AppConfig.contact_qq = response.getData().get("qq");
            }
        });
    }

    public static void giftList(BaseCallBack<BaseVipModel<List<com.thl.doutuframe.bean.GiftConfigModel>>> callBack) {
        call("user/gift", null, callBack);
    }

    public static void getConfig(BaseCallBack<BaseVipModel<List<VipConfig>>> callBack) {
        call("user/vip", null, callBack);
    }

    public static void getShareConfig(BaseCallBack<BaseVipModel<ShareConfig>> callBack) {
        call("user/share", null, callBack);
    }

    public static void getNewestVersion(BaseCallBack<BaseVipModel<AppVersion>> callBack) {
        call("app/version", null, callBack);
    }

    public static void userBinder(String channel, String openid, String avatar, String nickname, String mobile) {
        Map<String, String> form = new HashMap<>();
        form.put("uid", PreferenceConfig.getKeyValue("uid_of_login", String.class));
        form.put("channel", channel);
        form.put("openid", openid);
        form.put("avatar", avatar);
        form.put("nickname", nickname);
        form.put("mobile", mobile);
        call("user/bind", form, new BaseCallBack<BaseVipModel<UserInfo>>() {
            @Override
            public void success(BaseVipModel<UserInfo> response) {
                if (!response.isSuccess()) return;
                BaseApplication.mContext.setUser(response.getData());
                EventBus.getDefault().post(new LoginEvent(true));
            }
        });
    }

    public static void destroyUser(Context context) {
        UserInfo user = BaseApplication.mContext.mUser;
        call("user/destroy", Map.of("uid", user == null ? "" : user.getUid()), new BaseCallBack<BaseVipModel<Object>>() {
            @Override
            public void success(BaseVipModel<Object> response) {
                if (!response.isSuccess()) return;
                Toast.makeText(context, "账号已注销", Toast.LENGTH_SHORT).show();
                loginOut();
            }
        });
    }

    public static void loginOut() {
        BaseApplication.mContext.setUser(null);
        EventBus.getDefault().post(new LoginEvent(false));
    }

    private static <T> void call(String path, Map<String, String> form, BaseCallBack<T> callBack) {
        Type type = ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        HttpMethodUtils.request(path, null, form, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                callBack.success(new Gson().fromJson(response, type));
            }
        });
    }
}
