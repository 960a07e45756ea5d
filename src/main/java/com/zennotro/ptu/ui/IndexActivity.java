/*
 * Start screen that shows the user agreement and privacy policy before moving on to HomeActivity.
 * It fills in the hooks of a splash base class. numberUsed reports the stored "is_agreement" flag.
 * sureSkip stores consent, starts analytics and continues, while cancelSkip asks once more through
 * AgainDialog. initSpannableString turns the two bracketed document titles in the agreement text
 * into clickable links.
 */
package com.zennotro.ptu.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.zennotro.ptu.R;
import com.zennotro.ptu.custom.AgainDialog;
import com.thl.doutuframe.config.AppConfig;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.framework.ConstantConfig;
import com.thl.thl_advertlibrary.ComplexClickText;
import com.thl.thl_advertlibrary.activity.Fhad_BaseSplashActivity_Privacy;
import com.thl.thl_advertlibrary.config.AdvertConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class IndexActivity extends Fhad_BaseSplashActivity_Privacy {

    @Override
    public void initView() {
        setContentView(R.layout.activity_index);
        // rl_content and bt_confirm are base-class fields; they are looked up only after
        // setContentView so the views exist.
        rl_content = findViewById(R.id.rl_content);
        bt_confirm = findViewById(R.id.bt_confirm);

    }

    @Override
    public int numberUsed() {
        // Reads the flag that sureSkip sets to 1 once the user agrees.
        return PreferenceConfig.getKeyValue("is_agreement",Integer.class);
    }

    @Override
    public boolean isVipUsed() {
        return false;
    }

    @Override
    public int numberVip() {
        return 0;
    }

    @Override
    public void sureSkip() {
        // Consent is saved before analytics is initialized, so the SDK starts only after the user
        // has agreed.
        PreferenceConfig.setKeyValue("is_agreement", 1);
        agreementConfirm();
        startActivity();
    }

    @Override
    public void cancelSkip() {
        showAgainDialog();
    }

    @Override
    public void privateConfirm() {

    }

    @Override
    public void doSKip() {
        startActivity();
    }

    /**
     * finish removes this screen, so pressing Back on the home screen does not return here.
     */
    public void startActivity(){
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * 展示再次确认的dialog
     */
    private void showAgainDialog() {
        // Exiting closes this screen, while going back shows the agreement dialog again. The user
        // keeps returning to it until they agree or leave.
        AgainDialog dialog = new AgainDialog(this, new AgainDialog.AgainListener() {
            @Override
            public void doExitApp() {
                finish();
            }

            @Override
            public void doBack() {
                showAgreementDialog();
            }
        });
        dialog.show();
    }

    @Override
    public void initSpannableString(TextView tv_content, String str_privacy_policy) {
        String agreement_text = String.format(getString(R.string.fhad_app_agreement_new), AdvertConfig.appName);
        SpannableString spannable_text = new SpannableString(agreement_text);

        // Each span covers its whole bracketed title, brackets included. For example, if 《用户协议》
        // starts at index 8, the span runs from 8 to 14, because the title is 6 characters long.
        spannable_text.setSpan(new ComplexClickText(this,
                AppConfig.url_agreement, "用户协议", Color.parseColor("#FFFDD037"),
                true), agreement_text.indexOf("《用户协议》"), agreement_text.indexOf("《用户协议》") + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable_text.setSpan(new ComplexClickText(this,
                AppConfig.url_private, "隐私政策", Color.parseColor("#FFFDD037"),
                true), agreement_text.indexOf("《隐私政策》"), agreement_text.indexOf("《隐私政策》") + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_content.setText(spannable_text);
        // Without LinkMovementMethod the clickable spans would not receive touches.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 同意协议
     */
    public void agreementConfirm() {
        // 友盟 初始化
        try {
            // The channel name comes from the manifest's "UMENG_CHANNEL" meta-data. If the package
            // lookup fails, the stack trace is printed and analytics stays uninitialized.
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            UMConfigure.init(this, ConstantConfig.UMengAppKey,
                    info.metaData.getString("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setLogEnabled(false);
            // 统计session 的时长
            MobclickAgent.setSessionContinueMillis(40000);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
