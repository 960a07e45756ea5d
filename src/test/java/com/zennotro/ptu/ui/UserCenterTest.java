/*
 * Robolectric tests of HomeActivity's user center tab and of the ContainerActivity pages it opens,
 * run against StubServer, whose recorded requests, users and feedback the tests read and whose
 * served JSON content they edit to change its answers. myTab has to come first: it opens the tab,
 * waits until the share-config request has been made and then idles. logIn then binds the test
 * account on that same activity and waits for the logout row to appear. Login state is read from
 * BaseApplication.mContext, started screens from the shadow's queue of started intents, and
 * messages from the latest toast or dialog.
 */
package com.zennotro.ptu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.thl.doutuframe.base.BaseApplication;
import com.thl.doutuframe.bean.vip.HttpVipMethodUtils;
import com.thl.doutuframe.config.AppConfig;
import com.thl.thl_advertlibrary.config.AdvertConfig;
import com.zennotro.ptu.R;
import com.zennotro.ptu.RobolectricBase;
import com.zennotro.ptu.custom.AgainCancelPrivacyDialog;
import com.zennotro.ptu.custom.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class UserCenterTest extends RobolectricBase {

    /**
     * Starts HomeActivity, clicks the tab, waits until StubServer has recorded "/user/share", then
     * calls awaitRequests and idle before returning, so callers check the views only after the
     * share request has been made.
     */
    private static HomeActivity myTab() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.main_rb_my).performClick();
        idleUntil(() -> StubServer.requests.contains("/user/share"));
        awaitRequests();
        idle();
        return home;
    }

    /**
     * Takes the HomeActivity returned by myTab. It binds AppConfig.test_acount through
     * HttpVipMethodUtils and returns once the logout row is shown, which the tests treat as the
     * screen having taken up the login.
     */
    private static void logIn(HomeActivity home) throws Exception {
        HttpVipMethodUtils.userBinder("mobile", "", "", "", AppConfig.test_acount);
        idleUntil(() -> home.findViewById(R.id.ll_login_out).isShown());
    }

    @Test
    public void theUserCenterFollowsTheLoginStateAndOpensItsEntries() throws Exception {
        HomeActivity home = myTab();
        // Logged out: neither the logout row nor the account-deletion row is shown and the name is
        // empty, while with StubServer's content unchanged the share row is visible.
        assertFalse(home.findViewById(R.id.ll_login_out).isShown() || home.findViewById(R.id.iv_destroy_user).isShown());
        assertEquals("", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(home.findViewById(R.id.ll_share).isShown());
        logIn(home);
        assertEquals("用户" + AppConfig.test_acount, ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(home.findViewById(R.id.iv_destroy_user).isShown());

        // Each pair is a row's view id and the key_type that the intent started by its click must
        // carry; ll_contact and ll_feed_back both expect 3.
        int[][] entries = {{R.id.iv_my_make, 10}, {R.id.iv_my_collect, 5}, {R.id.iv_my_head, 8}, {R.id.iv_my_order, 12},
                {R.id.ll_contact, 3}, {R.id.ll_feed_back, 3}, {R.id.ll_about, 1}};
        for (int[] entry : entries) {
            home.findViewById(entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent; getIntExtra falls back to 0, which no pair expects.
            assertEquals(entry[1], shadowOf(home).getNextStartedActivity().getIntExtra("key_type", 0));
        }

        home.findViewById(R.id.ll_login_out).performClick();
        idle();
        assertFalse(BaseApplication.mContext.isLogin());
        assertFalse(home.findViewById(R.id.ll_login_out).isShown());
        // Logging out must also start LoginActivity, the only intent queued since the loop above
        // emptied the queue.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The test ends only once StubServer has recorded "/user/login" exactly twice; the stream
        // counts equal entries.
        idleUntil(() -> StubServer.requests.stream().filter("/user/login"::equals).count() == 2);
    }

    @Test
    public void theUserRowOpensTheLoginScreenOnlyWhenNobodyIsLoggedIn() throws Exception {
        HomeActivity home = myTab();
        home.findViewById(R.id.ll_user_info).performClick();
        // While logged out, the user row opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        logIn(home);
        home.findViewById(R.id.ll_user_info).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void destroyShareUpdateCheckAndPrivacyClearing() throws Exception {
        HomeActivity home = myTab();
        logIn(home);
        home.findViewById(R.id.iv_destroy_user).performClick();
        // Deleting the account must log out locally and leave StubServer.users empty.
        idleUntil(() -> !BaseApplication.mContext.isLogin());
        assertTrue(StubServer.users.isEmpty());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());

        // Each pair is a button of the share dialog and an index picking the expected toast: 0
        // gives the WeChat message, 1 the QQ one. Robolectric's package manager has neither app
        // registered here, so both take the not-installed branch.
        int[][] shares = {{R.id.share_wechat, 0}, {R.id.share_qq, 1}};
        for (int[] share : shares) {
            home.findViewById(R.id.ll_share).performClick();
            ShadowDialog.getLatestDialog().findViewById(share[0]).performClick();
            // After a choice, the latest dialog must not be a ShareDialog that is still showing.
            assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(share[1] == 0 ? "您还没有安装微信" : "您还没有安装QQ", ShadowToast.getTextOfLatestToast());
        }

        home.findViewById(R.id.ll_update).performClick();
        idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // With the served content unchanged the check reports the app as current; raising
        // versionCode to 2 makes the next check show an AlertDialog whose positive button opens a
        // URI ending in "/download.html".
        StubServer.content.getAsJsonObject("version").addProperty("versionCode", 2);
        home.findViewById(R.id.ll_update).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("/download.html"));

        home.findViewById(R.id.ll_cancel_secret_privacy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the first privacy dialog must lead on to an AgainCancelPrivacyDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgainCancelPrivacyDialog);
    }

    @Test
    public void theShareEntryStaysHiddenWhenSwitchedOff() throws Exception {
        StubServer.content.getAsJsonObject("share").addProperty("is_switch", 0);
        // With is_switch set to 0, the share row must be GONE, not merely hidden by a hidden
        // parent.
        assertEquals(View.GONE, myTab().findViewById(R.id.ll_share).getVisibility());
    }

    @Test
    public void aShareConfigArrivingAfterTheScreenIsClosedIsDropped() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.main_rb_my).performClick();
        home.pause().stop().destroy();
        idleUntil(() -> StubServer.requests.contains("/user/share"));
        awaitRequests();
        idle();
    }

    /**
     * Runs ContainerActivity through create, start, resume and visible with key_type set to index;
     * 1 and 3 are the values the user center put into its intents for the about and feedback rows.
     */
    private static ContainerActivity open(int index) {
        return Robolectric.buildActivity(ContainerActivity.class, new Intent().putExtra("key_type", index)).setup().get();
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsPages() {
        ContainerActivity about = open(1);
        assertEquals("版本号：V1.0.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        String[][] links = {{"" + R.id.tv_register_number, AdvertConfig.getICPUrl()},
                {"" + R.id.tv_user_agreement, AppConfig.url_agreement}, {"" + R.id.tv_private, AppConfig.url_private}};
        for (String[] link : links) {
            about.findViewById(Integer.parseInt(link[0])).performClick();
            assertEquals(link[1], shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        }
        about.findViewById(R.id.tv_contact).performClick();
        // The about page's contact link starts the same key_type 3 as the user center's contact
        // row.
        assertEquals(3, shadowOf(about).getNextStartedActivity().getIntExtra("key_type", 0));
    }

    @Test
    public void feedbackNeedsContentReachesTheServerAndTheContactOpensQq() throws Exception {
        ContainerActivity advice = open(3);
        // An empty content field must give a toast and no request; the next send must reach
        // StubServer with both fields.
        advice.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) advice.findViewById(R.id.et_input_content)).setText("希望多些猫咪表情");
        ((EditText) advice.findViewById(R.id.et_input_mobile)).setText("13900000000");
        advice.findViewById(R.id.bt_confirm).performClick();
        idleUntil(() -> StubServer.advices.size() == 1);
        assertEquals("希望多些猫咪表情", StubServer.advices.get(0).get("content"));
        assertEquals("13900000000", StubServer.advices.get(0).get("mobile"));
        idleUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));

        // With contact_qq null and no QQ activity registered yet, the click can only show the
        // not-installed toast.
        AppConfig.contact_qq = null;
        advice.findViewById(R.id.tv_contact_qq).performClick();
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        IntentFilter chat = new IntentFilter(Intent.ACTION_VIEW);
        chat.addCategory(Intent.CATEGORY_DEFAULT);
        chat.addDataScheme("mqqwpa");
        // Registers a QQ activity that answers ACTION_VIEW with the default category and the
        // mqqwpa scheme, so that the next clicks resolve to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(qq, chat);
        // For null the data string must end with "uin=10000001"; for "12345678" it must end with
        // "uin=12345678".
        for (String number : new String[]{null, "12345678"}) {
            AppConfig.contact_qq = number;
            advice.findViewById(R.id.tv_contact_qq).performClick();
            assertTrue(shadowOf(advice).getNextStartedActivity().getDataString().endsWith("uin=" + (number == null ? "10000001" : number)));
        }
    }
}
