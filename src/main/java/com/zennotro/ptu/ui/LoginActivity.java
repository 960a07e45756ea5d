/*
 * Signs a user in with a phone number and SMS code, with WeChat or with QQ, and each path ends in
 * HttpVipMethodUtils.userBinder with its login type and identifiers. Every login path, and sending
 * a code, requires the consent toggle kept in isChoice and drawn by showChoiceView. SMS requests
 * go to SmsCodeService together with a static MyHandler. The handler's replies start the resend
 * countdown, bind the phone login or report a wrong code. The screen closes when a LoginEvent
 * reaches onEvent.
 */
package com.zennotro.ptu.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zennotro.ptu.R;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.vip.HttpVipMethodUtils;
import com.thl.doutuframe.config.AppConfig;
import com.thl.framework.event.LoginEvent;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.tencentutils.QQUserInfo;
import com.thl.tencentutils.TencentHelper;
import com.thl.tencentutils.TencentListener;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.thl.utils.MatcherUtil;
import com.thl.utils.TimeCount;
import com.thl.wechatutils.WXchatListener;
import com.thl.wechatutils.WechatHelper;
import com.thl.wechatutils.bean.WXUserInfo;

import java.lang.ref.WeakReference;

import smscode.SmsCodeService;

/**
 * 登录界面
 */
public class LoginActivity extends BaseAppActivity {

    EditText et_input_phone;
    EditText et_input_code;
    Button bt_get_verity;
    private TimeCount mTimeCount;

    private String phone;
    /**
     * Static, so a single handler is shared across instances; each initializeView replaces it with
     * one pointing at the newest activity.
     */
    private static MyHandler handler;

    ImageView iv_choice;
    /**
     * Consent starts off, so any login or code request needs a tap on iv_choice first.
     */
    boolean isChoice = false;

    @Override
    public void onEvent(LoginEvent event) {
        super.onEvent(event);
        finish();
    }

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(false);
        et_input_phone = findViewById(R.id.et_input_phone);
        et_input_code = findViewById(R.id.et_input_code);
        bt_get_verity = findViewById(R.id.bt_get_verity);
        findViewById(R.id.iv_wx_login).setOnClickListener(this);
        findViewById(R.id.iv_qq_login).setOnClickListener(this);
        findViewById(R.id.bt_get_verity).setOnClickListener(this);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);
        findViewById(R.id.tv_private).setOnClickListener(this);
        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        handler = new MyHandler(this);
        iv_choice = findViewById(R.id.iv_choice);
        showChoiceView();
        // Flips consent and then redraws the icon to match.
        iv_choice.setOnClickListener(view -> {
            if (isChoice){
                isChoice = false;
            } else {
                isChoice = true;
            }
            showChoiceView();
        });
    }

    @Override
    public void onClick(View v) {
        //隐藏软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_input_phone.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);

        switch (v.getId()) {
            case R.id.bt_confirm:
                // Stored in a field because MyHandler binds activity.phone once the code is
                // verified. It is trimmed so surrounding spaces do not fail the format check, but
                // the code itself is not trimmed.
                phone = et_input_phone.getText().toString().trim();
                String code = et_input_code.getText().toString();
                // Needs both a valid phone format and a non-empty code; otherwise one general
                // "fill in everything" toast is shown.
                if (MatcherUtil.matcherPhone(phone) && !TextUtils.isEmpty(code)) {
                    if (isChoice){
                        // With consent given, the configured test pair binds at once; any other
                        // valid pair is checked by the SMS code service, which answers the handler.
                        if (TextUtils.equals(phone,AppConfig.test_acount) && TextUtils.equals(code,AppConfig.test_code)){
                            // 登录测试账号
                            HttpVipMethodUtils.userBinder("mobile", "", "", "", AppConfig.test_acount);
                        } else {
                            SmsCodeService.checkCode(phone, code, handler);
                        }
                    } else {
                        Toast.makeText(this,"请阅读并同意用户协议及隐私协议内容",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showToast("请填写完整信息", Toast.LENGTH_LONG);
                }
                break;
            case R.id.bt_get_verity:
                // Overwrites the same phone field, but confirm re-reads it before checkCode, so
                // the number bound on VERIFIED is the one read at the last confirm.
                phone = et_input_phone.getText().toString().trim();
                if (!MatcherUtil.matcherPhone(phone)) {
                    showToast("请填写正确手机号", Toast.LENGTH_LONG);
                    return;
                }
                if (isChoice){
                    // Reports consent to the SMS service before asking it to send a code.
                    submitPrivacyGrantResult(true);
                    // MyHandler hides this loading view when any reply arrives.
                    loadingView.showLoading("正在发送短信验证码...");
                    SmsCodeService.sendCode(phone, handler);
                } else {
                    Toast.makeText(this,"请阅读并同意用户协议及隐私协议内容",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_wx_login:
                if (isChoice){
                    // A WeChat login binds with the openid, head image URL and nickname and an
                    // empty phone, and a failure shows the exception's message.
                    WechatHelper.toWechatlogin(getFragmentManager(), new WXchatListener() {
                        @Override
                        public void onLoginSuccess(WXUserInfo userInfo) {
                            HttpVipMethodUtils.userBinder("wx", userInfo.getOpenid(), userInfo.getHeadimgurl(), userInfo.getNickname(), "");
                        }

                        @Override
                        public void onFailed(Exception exception) {
                            showToast(exception.getMessage(), Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    Toast.makeText(this,"请阅读并同意用户协议及隐私协议内容",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_qq_login:
                if (isChoice){
                    TencentHelper.toTencentlogin(LoginActivity.this, new TencentListener() {
                        @Override
                        public void onLoginSuccess(QQUserInfo userInfo, String token) {
                            // A QQ login puts the token in the identifier slot, followed by the
                            // avatar URL and nickname.
                            HttpVipMethodUtils.userBinder("qq", token, userInfo.getFigureurl_qq_1(), userInfo.getNickname(), "");
                        }

                        @Override
                        public void onFailed(Exception exception) {
                            showToast(exception.getMessage(), Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    Toast.makeText(this,"请阅读并同意用户协议及隐私协议内容",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_user_agreement:
                Fhad_WebPageActivity.openActivity(this, AppConfig.url_agreement, "用户协议");
                break;
            case R.id.tv_private:
                Fhad_WebPageActivity.openActivity(this, AppConfig.url_private, "隐私协议");
                break;
            case R.id.tv_skip:
                // Skip just closes the screen without binding anything.
                finish();
                break;

        }
    }

    /**
     * Takes the SMS service's answer: hides the loading view; when the code went out, starts the
     * 60-second countdown; a right code binds the typed number, a wrong one is told.
     */
    private static class MyHandler extends Handler {
        /**
         * Held weakly so pending messages do not keep a destroyed activity alive; once it is
         * collected, later messages are ignored.
         */
        private WeakReference<LoginActivity> reference;

        public MyHandler(LoginActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = reference.get();
            if (activity == null) return;
            // Hides the loading view for every message, including any whose what value matches
            // none of the three checks below.
            activity.loadingView.hideLoading();
            if (msg.what == SmsCodeService.SENT) activity.startTick(60);
            if (msg.what == SmsCodeService.VERIFIED) HttpVipMethodUtils.userBinder("mobile", "", "", "", activity.phone);
            if (msg.what == SmsCodeService.WRONG_CODE) activity.showToast("验证码错误", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Cancels any running countdown first, so two timers never write to the button. With second =
     * 60, TimeCount gets 60000 ms and a 1000 ms interval.
     */
    private void startTick(final int second) {
        stopTick();
        bt_get_verity.setEnabled(false);
        mTimeCount = new TimeCount(second * 1000, 1000, new TimeCount.TimeOutCallback() {
            @Override
            public void onFinish() {
                bt_get_verity.setText("获取验证码");
                bt_get_verity.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59400 ms left shows as "59S".
                long val = millisUntilFinished / 1000;
                bt_get_verity.setText(String.valueOf(val) + "S");
            }
        });
        mTimeCount.start();
    }

    private void stopTick() {
        if (mTimeCount != null) {
            bt_get_verity.setEnabled(true);
            mTimeCount.cancel();
            // onFinish is called by hand after cancel, so the label and enabled state are restored
            // right away.
            mTimeCount.onFinish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown when the screen is destroyed, so its callbacks stop updating the
        // button.
        stopTick();
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_login;
    }

    /**
     * Shows the checked icon while consent is on and the plain icon while it is off.
     */
    private  void showChoiceView(){
        if (isChoice){
            iv_choice.setImageResource(R.mipmap.icon_xuanzhong);
        } else {
            iv_choice.setImageResource(R.mipmap.payment_icon_normal);
        }
    }

    private void submitPrivacyGrantResult(boolean isSure) {
        // Passes the user's consent choice on to the SMS service.
        SmsCodeService.submitPrivacyGrantResult(isSure);
    }

}
