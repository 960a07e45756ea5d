/* Replacement for the advert library's splash screen: asks for consent to the user agreement and
 * privacy policy while none is recorded (numberUsed() == 0), and otherwise goes on (doSKip). */
package com.thl.thl_advertlibrary.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennotro.ptu.R;

public abstract class Fhad_BaseSplashActivity_Privacy extends AppCompatActivity {
    protected RelativeLayout rl_content;
    protected Button bt_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        if (numberUsed() == 0) {
            showAgreementDialog();
        } else {
            doSKip();
        }
    }

    public void showAgreementDialog() {
        TextView content = new TextView(this);
        content.setPadding(48, 32, 48, 0);
        initSpannableString(content, getString(R.string.fhad_app_agreement_new));
        new AlertDialog.Builder(this)
                .setTitle("用户协议和隐私政策")
                .setView(content)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    privateConfirm();
                    sureSkip();
                })
                .setNegativeButton("不同意", (dialog, which) -> cancelSkip())
                .show();
    }

    public abstract void initView();

    /** The recorded consent: 0 until the user agrees. */
    public abstract int numberUsed();

    public abstract boolean isVipUsed();

    public abstract int numberVip();

    public abstract void sureSkip();

    public abstract void cancelSkip();

    public abstract void privateConfirm();

    public abstract void doSKip();

    public abstract void initSpannableString(TextView tv_content, String str_privacy_police);
}
