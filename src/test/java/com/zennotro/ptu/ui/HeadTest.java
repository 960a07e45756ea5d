/*
 * Robolectric tests drive the head flow: the home screen's photo and album buttons lead through
 * cropping into MakeHeadActivity, where cartoon styles, sharing and paid saving are checked, and
 * then into ContainerActivity lists that show, delete and clear saved HeadBean rows. Helpers build
 * each screen. make starts MakeHeadActivity with a picture path in key_common, and madeHead waits
 * for its style list to fill. saveHeads seeds two HeadBean rows and one EmojiCollectBean, and
 * deleteFirst checks that delete and clear touch only HeadBean rows. StubServer.requests shows
 * which server paths were hit, and LitePal queries show what reached the database.
 */
package com.zennotro.ptu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.thl.doutuframe.bean.EmojiCollectBean;
import com.thl.doutuframe.bean.vip.HeadBean;
import com.thl.doutuframe.config.AppConfig;
import com.thl.doutuframe.pay.PayActivity;
import com.zennotro.ptu.R;
import com.zennotro.ptu.RobolectricBase;
import com.zennotro.ptu.custom.ShareImageDialog;
import com.zennotro.ptu.custom.SaveHeadDialog;
import com.zennotro.ptu.ui.fragment.ImageDialog;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;

public class HeadTest extends RobolectricBase {

    /**
     * Builds the activity through setup with the path under key_common. A path that cannot be read
     * makes it toast and finish, as the failure test checks.
     */
    private static MakeHeadActivity make(String path) {
        return Robolectric.buildActivity(MakeHeadActivity.class, new Intent().putExtra("key_common", path)).setup().get();
    }

    /** A head made from the sky picture, once its list of styles has come. */
    private static MakeHeadActivity madeHead() throws Exception {
        MakeHeadActivity head = make(cachedCopy("t_sky.png"));
        RecyclerView styles = head.findViewById(R.id.recycler_view);
        // The style list fills only after the server replies, so the helper waits for a non-null
        // adapter with at least one laid-out child before handing the screen on.
        idleUntil(() -> styles.getAdapter() != null && styles.getChildCount() > 0);
        return head;
    }

    @Test
    public void photoOrAlbumIsCroppedIntoMakeHeadAndRefusalIsToldOf() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.main_rb_head).performClick();
        idle();
        home.findViewById(R.id.iv_take_photo).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Answering the camera request with a denial must show the manual-grant toast.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("您已经拒绝权限，请手动授权", ShadowToast.getTextOfLatestToast());
        // Drains the start queued by the denied click, so later peeks see only what the granted
        // click starts.
        shadowOf(home).getNextStartedActivityForResult();

        // Once the camera permission is granted, the same click must start a capture whose
        // EXTRA_OUTPUT Uri is later expected as the crop request's data.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.iv_take_photo).performClick();
        idle();
        Uri photo = answer(home, null).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        Intent crop = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(photo, crop.getData());
        String picture = cachedCopy("t_sky.png");
        // A real picture is copied to the crop output path before the crop is answered, so
        // MakeHeadActivity gets a key_common path that exists as a file.
        Files.copy(Paths.get(picture), Paths.get(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        answer(home, null);
        Intent made = shadowOf(home).getNextStartedActivity();
        assertEquals(MakeHeadActivity.class.getName(), made.getComponent().getClassName());
        assertTrue(new File(made.getStringExtra("key_common")).isFile());

        // The album path needs storage permission, and answering it with a file Uri must pass that
        // same Uri on to the next crop request.
        grantStorage();
        home.findViewById(R.id.iv_select_picture).performClick();
        idle();
        answer(home, new Intent().setData(Uri.fromFile(new File(picture))));
        assertEquals(Uri.fromFile(new File(picture)), shadowOf(home).peekNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void theCartoonComesFromTheSettingsServerWithItsEffectsInThreeGroups() throws Exception {
        MakeHeadActivity head = madeHead();
        // Loading the head must have requested the /imageCartoon/ path from the stub server.
        assertTrue(StubServer.requests.contains("/imageCartoon/"));
        RecyclerView styles = head.findViewById(R.id.recycler_view);
        // Eight styles in total, spread over the three tabs used below.
        assertEquals(8, styles.getAdapter().getItemCount());
        // The saved cartoon is sampled at (32, 32). Red is (px >> 16) & 0xff and green is (px >>
        // 8) & 0xff. For example, px 0xFF50F0A0 gives red 0x50 = 80 < 120 and green 0xF0 = 240 >
        // 220, so the check wants a low-red, high-green pixel.
        Bitmap cartoon = BitmapFactory.decodeFile(head.selectImagePath);
        int px = cartoon.getPixel(32, 32);
        assertTrue((px >> 16 & 0xff) < 120 && (px >> 8 & 0xff) > 220);
        // The cover is shown before any purchase. The buying test checks that it hides only after
        // payment.
        assertTrue(head.findViewById(R.id.iv_cover).isShown());

        TabLayout tabs = head.findViewById(R.id.tb_layout);
        // Selecting the third tab must scroll the list so that item position 5 is laid out.
        tabs.getTabAt(2).select();
        idle();
        assertTrue(styles.getLayoutManager().findViewByPosition(5) != null);
        // A rightward drag (positive dx) scrolls back, and the selected tab must follow to the
        // second. The leftward drag then returns it to the third.
        swipe(styles, 2000);
        assertTrue(tabs.getTabAt(1).view.isSelected() && !tabs.getTabAt(2).view.isSelected());
        swipe(styles, -2000);
        assertTrue(tabs.getTabAt(2).view.isSelected() && !tabs.getTabAt(1).view.isSelected());
    }

    /** A slow horizontal drag by {@code dx} px, then the list settles. */
    private static void swipe(View list, int dx) {
        // Sends 21 events 100 ms apart: DOWN at i = 0, UP at i = 20 and MOVE in between. x runs
        // linearly from 2000 to 2000 + dx, so dx = 2000 gives x = 2100 at i = 1 and 4000 at i =
        // 20, with y fixed at 40.
        for (int i = 0; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 100L, i == 0 ? MotionEvent.ACTION_DOWN : i == 20
                    ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 2000 + dx * i / 20f, 40, 0));
        }
        // Advancing the main looper by two seconds lets fling and scroll animations finish before
        // the tab state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void anUnreadablePictureOrAFailingServerEndsTheWait() throws Exception {
        // A missing file must toast the read failure and finish the activity, with no server wait.
        MakeHeadActivity unreadable = make("/nonexistent.jpg");
        assertEquals("图片读取失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(unreadable.isFinishing());

        String server = AppConfig.server;
        // Pointing AppConfig.server at a loopback address with no stub behind it makes the cartoon
        // request fail. The previous value is restored in finally, so later tests keep the stub.
        AppConfig.server = "http://127.0.0.1:9/";
        try {
            MakeHeadActivity failed = make(cachedCopy("t_sky.png"));
            // The progress dialog closing marks the end of the wait. The failure toast and
            // finishing are checked after it.
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("图片处理失败！", ShadowToast.getTextOfLatestToast());
            assertTrue(failed.isFinishing());
        } finally {
            AppConfig.server = server;
        }
    }

    @Test
    public void sharingComposesTheWatermarkUntilBoughtAndBuyingSavesTheHead() throws Exception {
        MakeHeadActivity head = madeHead();
        head.findViewById(R.id.pub_title_menu).performClick();
        // The share dialog opens asynchronously, so the test waits on the type of the latest
        // dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareImageDialog);
        ShareImageDialog share = (ShareImageDialog) ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_wechat).performClick();
        // With no target app installed, the first share button only toasts. install then registers
        // the package, so the second button starts an activity in that package.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mobileqq");
        share.findViewById(R.id.share_qq).performClick();
        assertEquals("com.tencent.mobileqq", shadowOf(head).getNextStartedActivity().getComponent().getPackageName());
        share.dismiss();

        // The buy flow runs twice. An unpaid result must leave the cover shown and no HeadBean
        // row. A paid result must hide the cover and save exactly one row.
        for (boolean paid : new boolean[]{false, true}) {
            head.findViewById(R.id.bt_confirm).performClick();
            AlertDialog price = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(findText(price.getWindow().getDecorView(), "¥6.00") != null);
            // Confirming the price dialog starts PayActivity for a result. That request is
            // captured so PayActivity can be built from its intent.
            price.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowActivity.IntentForResult request = shadowOf(head).getNextStartedActivityForResult();
            // The paid flag is set before PayActivity is built and reset in finally, so a failed
            // assertion cannot leave it set for later tests.
            PayActivity.setPaid(paid);
            try {
                PayActivity pay = Robolectric.buildActivity(PayActivity.class, request.intent).setup().get();
                // PayActivity's result code and intent are delivered back to the head screen as
                // the answer to the captured request.
                shadowOf(head).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
            } finally {
                PayActivity.setPaid(false);
            }
            idle();
            assertEquals(!paid, head.findViewById(R.id.iv_cover).isShown());
            assertEquals(paid ? 1 : 0, LitePal.findAll(HeadBean.class).size());
        }
        // After payment, the latest dialog is the save dialog and the stored row points at an
        // existing file. Sharing again must still open the share dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveHeadDialog);
        assertTrue(new File(LitePal.findAll(HeadBean.class).get(0).getLocalPath()).isFile());
        head.findViewById(R.id.pub_title_menu).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareImageDialog);
    }

    /**
     * Seeds orders order_0 and order_1 at 6.00, each with its own copy of the panda picture, plus
     * one EmojiCollectBean so deleteFirst can confirm that clearing leaves other tables alone.
     */
    private static void saveHeads() throws Exception {
        for (int i = 0; i < 2; i++) {
            HeadBean bean = new HeadBean("order_" + i, "6.00");
            bean.setLocalPath(cachedCopy("t_panda.png"));
            bean.save();
        }
        EmojiCollectBean kept = new EmojiCollectBean();
        kept.save();
    }

    /**
     * Opens the ContainerActivity page chosen by key_type (8 for head works, 12 for orders below)
     * and waits until both seeded rows are laid out.
     */
    private static ContainerActivity list(int index) throws Exception {
        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, new Intent().putExtra("key_type", index)).setup().get();
        idleUntil(() -> ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildCount() == 2);
        return screen;
    }

    /**
     * Deleting row 0 asks for confirmation with a fixed message, then must drop one row from both
     * the adapter and the database. The title menu then clears the remaining HeadBean row and
     * shows the empty view, while the single EmojiCollectBean survives.
     */
    private static void deleteFirst(ContainerActivity screen, RecyclerView items) {
        items.getChildAt(0).findViewById(R.id.ll_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除订单头像将无法恢复数据", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals(1, LitePal.findAll(HeadBean.class).size());
        screen.findViewById(R.id.pub_title_menu).performClick();
        idle();
        assertTrue(LitePal.findAll(HeadBean.class).isEmpty());
        assertEquals(1, LitePal.findAll(EmojiCollectBean.class).size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_content).getVisibility());
    }

    @Test
    public void headWorksOpenShareDeleteAndClear() throws Exception {
        saveHeads();
        ContainerActivity screen = list(8);
        RecyclerView items = screen.findViewById(R.id.recycler_view);
        // Tapping a head work opens the share dialog. It is dismissed so the delete confirmation
        // becomes the latest dialog.
        items.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareImageDialog);
        ShadowDialog.getLatestDialog().dismiss();
        deleteFirst(screen, items);
    }

    @Test
    public void ordersOpenThePictureWhichATapClosesDeleteAndClear() throws Exception {
        saveHeads();
        ContainerActivity screen = list(12);
        RecyclerView items = screen.findViewById(R.id.recycler_view);
        // Order rows show the order number, here that of the first seeded bean.
        assertTrue(findText(items, "订单号：order_0") != null);
        items.getChildAt(1).performClick();
        ImageDialog picture = (ImageDialog) ShadowDialog.getLatestDialog();
        // The picture is the first child of the dialog's content view.
        View photo = picture.getWindow().getDecorView().findViewById(android.R.id.content);
        photo = ((android.view.ViewGroup) photo).getChildAt(0);
        // DOWN, then UP 50 ms later at the same point, forms a tap. A second of idle clock then
        // lets the dialog close.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(picture.isShowing());
        deleteFirst(screen, items);
    }
}
