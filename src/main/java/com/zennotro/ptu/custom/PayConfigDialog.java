package com.zennotro.ptu.custom;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.thl.doutuframe.bean.vip.VipConfig;
import com.thl.doutuframe.pay.PayActivity;

/**
 * Shows the price of a head without watermark; 支付 starts the payment screen, whose result comes
 * back to the activity's onActivityResult.
 */
public class PayConfigDialog extends AlertDialog {
    private final Activity activity;

    public PayConfigDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public PayConfigDialog setVipConfig(VipConfig vipConfig) {
        setTitle(vipConfig == null ? "去除水印" : vipConfig.getName());
        setMessage(vipConfig == null ? "价格获取失败，请稍后再试" : "支付 ¥" + vipConfig.getPrice() + " 即可保存无水印头像");
        if (vipConfig != null) {
            setButton(BUTTON_POSITIVE, "支付", (dialog, which) -> activity.startActivityForResult(
                    new Intent(activity, PayActivity.class).putExtra("key_common", vipConfig), 0x2001));
        }
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
        return this;
    }
}
