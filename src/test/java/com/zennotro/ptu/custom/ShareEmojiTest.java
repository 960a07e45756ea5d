/*
 * Tests the dialog that a search result opens: whether the emoji is fetched once into the cache
 * with its GIF flag, and what each share button does. openFirstLaugh keeps one search activity per
 * test in a field, so a second call reuses its results and only reopens the dialog. The stub
 * server's request log is used to count downloads.
 */
package com.zennotro.ptu.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.thl.doutuframe.bean.EmojiCollectBean;
import com.thl.doutuframe.config.AppFileConfig;
import com.zennotro.ptu.R;
import com.zennotro.ptu.RobolectricBase;
import com.zennotro.ptu.helper.SystemShareHelper;
import com.zennotro.ptu.ui.EmojiSearchActivity;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

public class ShareEmojiTest extends RobolectricBase {
    private EmojiSearchActivity search;

    /** Searches "哈哈大笑" and opens the first result (emoji 100, a GIF). */
    private ShareEmojiDialog openFirstLaugh() throws Exception {
        // Only the first call searches; later calls click in the same results list.
        if (search == null) {
            search = Robolectric.setupActivity(EmojiSearchActivity.class);
            ((EditText) search.findViewById(R.id.et_input_content)).setText("哈哈大笑");
            search.findViewById(R.id.bt_search).performClick();
        }
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // The wait ensures that the four rows exist before one is clicked.
        idleUntil(() -> list.getChildCount() == 4);
        // Clears the dialog record, so that the wait below sees only the dialog this click opens
        // and not one from an earlier call.
        ShadowDialog.reset();
        list.getChildAt(0).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareEmojiDialog);
        return (ShareEmojiDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void anEmojiIsDownloadedOnceWithItsGifFlagAndShown() throws Exception {
        ShareEmojiDialog dialog = openFirstLaugh();
        // Counted after the first opening; the second opening must leave the count unchanged,
        // which shows the cached file was reused.
        long downloads = StubServer.requests.stream().filter(r -> r.endsWith("img/e_blink.gif")).count();
        assertTrue(dialog.isShowing());
        // The file sits in the cache folder under emoji_ plus the id, here emoji_100.
        assertEquals(new File(AppFileConfig.getCacheFile(), "emoji_100").getPath(), dialog.dataBean.getLocalPath());
        assertEquals(1, dialog.dataBean.isGif());
        dialog.findViewById(R.id.iv_dismiss).performClick();
        assertFalse(dialog.isShowing());

        assertTrue(openFirstLaugh().isShowing());
        assertEquals(downloads, StubServer.requests.stream().filter(r -> r.endsWith("img/e_blink.gif")).count());
    }

    @Test
    public void collectSaveSendAndShareButtons() throws Exception {
        ShareEmojiDialog dialog = openFirstLaugh();
        dialog.findViewById(R.id.share_collect).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.share_collect).getVisibility());
        // Collecting stores a LitePal row with F_Id 100; the reopened dialog must keep the button
        // hidden for an emoji that is already collected.
        assertNotNull(LitePal.where("F_Id=?", "100").findFirst(EmojiCollectBean.class));
        dialog.dismiss();
        dialog = openFirstLaugh();
        assertEquals(View.GONE, dialog.findViewById(R.id.share_collect).getVisibility());

        dialog.findViewById(R.id.share_save).performClick();
        // The saved copy in the camera folder is named by the id with a .gif ending.
        assertTrue(new File(AppFileConfig.getCameraFolder(), "100.gif").isFile());
        assertEquals("表情包已保存至您的相册！", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.share_send).performClick();
        Intent chooser = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is handed to other apps as a content URI, not a file URI.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        dialog.findViewById(R.id.share_wechat_friends).performClick();
        // Without the WeChat package only a toast appears; once the package is installed, the same
        // click starts WeChat's own component.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        ComponentName weChat = SystemShareHelper.Client.WeChat.getComponentName();
        install(weChat.getPackageName());
        dialog.findViewById(R.id.share_wechat_friends).performClick();
        assertEquals(weChat, shadowOf(search).getNextStartedActivity().getComponent());

        dialog.findViewById(R.id.share_qq).performClick();
        // QQ sharing opens a chooser rather than a named component.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(search).getNextStartedActivity().getAction());
    }
}
