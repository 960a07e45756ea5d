/*
 * Tests the agreement prompt, leaving the home screen, the device login at start, and the login
 * screen: consent gating, phone checks, the code countdown, and binding through each channel. What
 * is checked afterwards is held in PreferenceConfig, AppConfig, the user in BaseApplication, and
 * the stub server's request log and users map. login builds a LoginActivity with the phone and
 * code filled in, and it can tick consent.
 */
package com.zennotro.ptu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.thl.doutuframe.base.BaseApplication;
import com.thl.doutuframe.config.AppConfig;
import com.thl.doutuframe.config.PreferenceConfig;
import com.zennotro.ptu.R;
import com.zennotro.ptu.RobolectricBase;
import com.zennotro.ptu.custom.AgainDialog;
import com.zennotro.ptu.custom.ClosedAdvertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

public class AccountTest extends RobolectricBase {

    @Test
    public void decliningAsksAgainWhoseBackReturnsToTheAgreementAndExitCloses() {
        // Setup shows the agreement dialog at once, and its negative button declines it.
        IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AgainDialog again = (AgainDialog) ShadowDialog.getLatestDialog();
        // On the ask-again dialog, positive goes back, which shows the agreement again; the dialog
        // is recognised by its privacy policy text.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "《隐私政策》") != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ((AgainDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(index.isFinishing());
        assertEquals(0, (int) PreferenceConfig.getKeyValue("is_agreement", Integer.class));
    }

    @Test
    public void homeLogsTheDeviceInLoadsItsConfigsAndChecksForUpdatesQuietly() throws Exception {
        // Cleared first, so that the wait below can succeed only after the config load sets it
        // again.
        AppConfig.contact_qq = null;
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The wait covers the device login (a stored uid), the config load (the contact and an
        // ad-video limit of 3) and the update check (a request to /app/version), which may finish
        // in any order.
        idleUntil(() -> PreferenceConfig.getKeyValue("uid_of_login", String.class) != null && AppConfig.contact_qq != null
                && PreferenceConfig.getKeyValue("advideo_limit", Integer.class) == 3
                && StubServer.requests.contains("/app/version"));
        idle();
        assertEquals("12345678", AppConfig.contact_qq);
        // Checking quietly means that neither a toast nor a dialog appears when the check
        // completes.
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Without is_agreement set to 1, back finishes at once; the next test sets it and gets an
        // exit dialog instead.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void onceAgreedBackAsksBeforeLeaving() {
        PreferenceConfig.setKeyValue("is_agreement", 1);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.onBackPressed();
        ClosedAdvertDialog exit = (ClosedAdvertDialog) ShadowDialog.getLatestDialog();
        // Negative keeps the screen open; after a second back press, positive finishes it.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    private static LoginActivity login(String phone, String code, boolean consent) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_input_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_input_code)).setText(code);
        // Consent is given by tapping the check image, so it goes through the same listener as a
        // user's tap.
        if (consent) login.findViewById(R.id.iv_choice).performClick();
        return login;
    }

    @Test
    public void consentGatesEveryLoginPathAndPhoneNumbersAreChecked() {
        LoginActivity login = login(AppConfig.test_acount, AppConfig.test_code, false);
        // Each entry point, including WeChat and QQ, must stop at the consent toast; the toast is
        // reset so that each click's own toast is read.
        for (int path : new int[]{R.id.bt_confirm, R.id.bt_get_verity, R.id.iv_wx_login, R.id.iv_qq_login}) {
            ShadowToast.reset();
            login.findViewById(path).performClick();
            assertEquals("请阅读并同意用户协议及隐私协议内容", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) login.findViewById(R.id.et_input_phone)).setText("1380000");
        login.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.bt_get_verity).performClick();
        assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());

        LoginActivity skip = login("", "", false);
        // The agreement link passes AppConfig.url_agreement as the url extra, and skip finishes
        // the screen without consent.
        skip.findViewById(R.id.tv_user_agreement).performClick();
        assertEquals(AppConfig.url_agreement, shadowOf(skip).getNextStartedActivity().getStringExtra("url"));
        skip.findViewById(R.id.tv_skip).performClick();
        assertTrue(skip.isFinishing());
    }

    @Test
    public void getCodeHidesTheLoadingAndCountsDownSixtySeconds() {
        Button get = login(AppConfig.test_acount, "", true).findViewById(R.id.bt_get_verity);
        get.performClick();
        // The loading dialog is read before idle, while the request is still pending.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(findText(loading.getWindow().getDecorView(), "正在发送短信验证码..."));
        idle();
        assertFalse(loading.isShowing());
        // Once the code is sent the button reads 59S and stays disabled; after 60 more seconds it
        // is back to its label and enabled.
        assertEquals("59S", get.getText().toString());
        assertFalse(get.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", get.getText().toString());
        assertTrue(get.isEnabled());
    }

    @Test
    public void aCodeBindsOnlyTheNumberItWasAskedForAndAWrongOneIsTold() throws Exception {
        // This number never asked for a code, so 0042 is refused: no bind request is made and
        // nobody is logged in.
        LoginActivity unasked = login("13698765432", "0042", true);
        unasked.findViewById(R.id.bt_confirm).performClick();
        idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.requests.stream().noneMatch(r -> r.contains("user/bind")));
        assertFalse(BaseApplication.mContext.isLogin() || unasked.isFinishing());

        // Here a code is requested first, and the confirm then binds a user with channel mobile
        // and a nickname built from the number.
        LoginActivity login = login("13912345678", "5678", true);
        login.findViewById(R.id.bt_get_verity).performClick();
        idle();
        login.findViewById(R.id.bt_confirm).performClick();
        idleUntil(login::isFinishing);
        // The map holds only this user, because the refused attempt above bound none.
        JsonObject user = StubServer.users.values().iterator().next();
        assertEquals("mobile", user.get("channel").getAsString());
        assertEquals("用户13912345678", user.get("nickname").getAsString());
    }

    @Test
    public void theTestAccountWeChatAndQqBindAndCloseTheScreen() throws Exception {
        // The ids are kept as strings so that they fit in one array with the channel names.
        String[][] paths = {{"mobile", "" + R.id.bt_confirm}, {"wx", "" + R.id.iv_wx_login}, {"qq", "" + R.id.iv_qq_login}};
        for (String[] path : paths) {
            // Logged out before each path, and the users map is cleared after it, so each round
            // reads only its own bound user.
            BaseApplication.mContext.setUser(null);
            LoginActivity login = login(AppConfig.test_acount, AppConfig.test_code, true);
            login.findViewById(Integer.parseInt(path[1])).performClick();
            idleUntil(login::isFinishing);
            assertTrue(BaseApplication.mContext.isLogin());
            assertEquals(path[0], StubServer.users.values().iterator().next().get("channel").getAsString());
            StubServer.users.clear();
        }
    }
}
