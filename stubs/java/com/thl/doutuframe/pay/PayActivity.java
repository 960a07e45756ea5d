/* Stand-in for the billing service: no payment can be made here. It answers unpaid
 * (RESULT_CANCELED); only a test's own call to setPaid(true) makes it answer RESULT_OK with a new
 * HeadBean under "key_common". */
package com.thl.doutuframe.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.thl.doutuframe.bean.vip.HeadBean;
import com.thl.doutuframe.bean.vip.VipConfig;

public class PayActivity extends Activity {
    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VipConfig config = (VipConfig) getIntent().getSerializableExtra("key_common");
        if (paid) {
            HeadBean bean = new HeadBean("order_" + System.currentTimeMillis(), config == null ? null : config.getPrice());
            setResult(RESULT_OK, new Intent().putExtra("key_common", bean));
        } else {
            Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
