/*
 * Robolectric tests cover the collection list (key_type 5) and the my-emoji list (key_type 10)
 * inside ContainerActivity, plus a direct check of the LitePal queries behind them. saved seeds a
 * row with a given F_Id, a title built from it and its own copy of one picture. open builds the
 * page, and confirm presses the positive button of the latest AlertDialog. Each list test opens a
 * row's share dialog, long-presses to delete with confirmation, then uses the title menu to clear
 * every row and show the empty view.
 */
package com.zennotro.ptu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiCollectBean;
import com.thl.doutuframe.bean.EmojiMakeBean;
import com.zennotro.ptu.R;
import com.zennotro.ptu.RobolectricBase;
import com.zennotro.ptu.custom.ShareEmojiDialog;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MyListsTest extends RobolectricBase {

    /**
     * Returns the saved bean, typed as the caller's subclass, so a test can edit and save it
     * again.
     */
    private static <T extends EmojiBean> T saved(T bean, String id) throws Exception {
        bean.setF_Id(id);
        bean.setF_Title("表情" + id);
        bean.setLocalPath(cachedCopy("e_yellow.png"));
        bean.save();
        return bean;
    }

    private static ContainerActivity open(int index) {
        return Robolectric.buildActivity(ContainerActivity.class, new Intent().putExtra("key_type", index)).setup().get();
    }

    /**
     * The latest dialog must be an AlertDialog. Idling afterwards lets the delete or clear take
     * effect.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void collectionListsNewestFirstOpensRemovesAndClears() throws Exception {
        saved(new EmojiCollectBean(), "1");
        saved(new EmojiCollectBean(), "2");
        // Two collection rows are saved, ids 1 then 2. Newest first means row 0 shows id 2, so a
        // long press and confirm leave only id 1.
        ContainerActivity screen = open(5);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getChildCount() == 2);

        list.getChildAt(0).performLongClick();
        confirm();
        List<EmojiCollectBean> left = LitePal.findAll(EmojiCollectBean.class);
        assertEquals(1, left.size());
        assertEquals("1", left.get(0).getF_Id());
        // The list redraws after the database change, so the view count is awaited apart from the
        // row check.
        idleUntil(() -> list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareEmojiDialog);
        ShadowDialog.getLatestDialog().dismiss();

        screen.findViewById(R.id.pub_title_menu).performClick();
        idle();
        // Clearing empties the adapter and the table and shows the no-content view.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_content).getVisibility());
        assertTrue(LitePal.findAll(EmojiCollectBean.class).isEmpty());
    }

    @Test
    public void myEmojisNeedStorageThenOpenRemoveAndClear() throws Exception {
        saved(new EmojiMakeBean(), "7");
        saved(new EmojiMakeBean(), "8");
        // The my-emoji list asks for storage first. Two denied results must toast the manual-grant
        // message and leave the list empty.
        ContainerActivity refused = open(10);
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("您已经拒绝权限，请手动授权", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) refused.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        grantStorage();
        ContainerActivity screen = open(10);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Once storage is granted the rows load, and row 1 opens the share dialog.
        idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareEmojiDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // Deleting row 0 leaves id 8, so here row 0 holds the earlier id 7, unlike the
        // newest-first collection list.
        list.getChildAt(0).performLongClick();
        confirm();
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("8", LitePal.findAll(EmojiMakeBean.class).get(0).getF_Id());
        screen.findViewById(R.id.pub_title_menu).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_content).getVisibility());
        assertTrue(LitePal.findAll(EmojiMakeBean.class).isEmpty());
    }

    @Test
    public void myEmojisBottomPullBringsNothingMoreThenSaysAllLoaded() throws Exception {
        // Three rows are seeded. A bottom pull run twice must add nothing and end on the
        // all-loaded toast.
        for (String id : new String[]{"第一张", "第二张", "第三张"}) saved(new EmojiMakeBean(), id);
        grantStorage();
        ContainerActivity screen = open(10);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getChildCount() == 3);
        for (int i = 0; i < 2; i++) {
            pull(screen.findViewById(R.id.swipe_refresh_layout), true);
            idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("已经加载完了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void litePalFindsUpdatesAndDeletesRealRows() throws Exception {
        EmojiCollectBean a = saved(new EmojiCollectBean(), "a");
        saved(new EmojiCollectBean(), "b");
        assertEquals("表情b", LitePal.where("F_Id=?", "b").findFirst(EmojiCollectBean.class).getF_Title());
        assertNull(LitePal.where("F_Id=?", "c").findFirst(EmojiCollectBean.class));
        a.setF_Title("改过");
        a.save();
        assertEquals(2, LitePal.where("").find(EmojiCollectBean.class).size());
        assertEquals("改过", LitePal.where("F_Id=?", "a").findFirst(EmojiCollectBean.class).getF_Title());
        // Collect rows must not show up in the EmojiMakeBean table.
        assertTrue(LitePal.findAll(EmojiMakeBean.class).isEmpty());
        assertEquals(2, LitePal.deleteAll(EmojiCollectBean.class));
        assertTrue(LitePal.findAll(EmojiCollectBean.class).isEmpty());
    }
}
