/*
 * Robolectric tests cover the text-emoji maker. A template picked in DoutuActivity opens
 * MakeImageActivity, whose colour bars, drag area and style and colour tabs change the text.
 * Saving writes an EmojiMakeBean row and image and counts the save against the reward gate. A
 * second test calls ShowAdVideoUtil.showAdVideo directly through the advideo_limit and
 * advideo_count preference keys.
 */
package com.zennotro.ptu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.thl.doutuframe.bean.EmojiMakeBean;
import com.thl.doutuframe.config.PreferenceConfig;
import com.zennotro.ptu.R;
import com.zennotro.ptu.RobolectricBase;
import com.zennotro.ptu.custom.ShareEmojiDialog;
import com.zennotro.ptu.custom.ShowAdVideoUtil;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

public class MakeImageTest extends RobolectricBase {

    /**
     * Dispatches one event at view-local (x, y), with down time and event time both 0.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aTemplateBecomesATextEmojiThatIsSavedAndShown() throws Exception {
        grantStorage();
        // With a limit of 3, the single save below is expected to raise advideo_count to 1.
        PreferenceConfig.setKeyValue("advideo_limit", 3);
        DoutuActivity templates = Robolectric.buildActivity(DoutuActivity.class, new Intent().putExtra("key_type", 1)).setup().get();
        RecyclerView list = templates.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Intent[] started = new Intent[1];
        // The click starts the maker asynchronously, so the started intent is polled into a
        // one-slot array that the lambda can write.
        idleUntil(() -> (started[0] = shadowOf(templates).getNextStartedActivity()) != null);
        // Building MakeImageActivity from that intent makes the template title fill the input.
        MakeImageActivity make = Robolectric.buildActivity(MakeImageActivity.class, started[0]).setup().get();
        idle();
        EditText text = make.findViewById(R.id.et_input_content);
        assertEquals("熊猫头", text.getText().toString());

        View tag = make.findViewById(R.id.color_tag);
        // A touch near the top middle of the colour bar must move the text colour off black. A
        // touch at the right edge of the shadow bar must pick white.
        touch(tag, MotionEvent.ACTION_DOWN, tag.getWidth() / 2f, 5);
        assertNotEquals(Color.BLACK, text.getCurrentTextColor());
        View shadow = make.findViewById(R.id.color_shadow);
        touch(shadow, MotionEvent.ACTION_DOWN, shadow.getWidth() - 1, 5);
        assertEquals(Color.WHITE, text.getShadowColor());
        View content = make.findViewById(R.id.rl_content);
        // DOWN at (10, 10) then MOVE to (40, 30) must shift the text by 40 − 10 = 30 on x.
        touch(content, MotionEvent.ACTION_DOWN, 10, 10);
        touch(content, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(30f, text.getTranslationX(), 0.01f);

        // The style tab shows the style list and hides the colour panel, and the colour tab brings
        // the panel back.
        make.findViewById(R.id.main_rb_style).performClick();
        assertEquals(View.VISIBLE, make.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, make.findViewById(R.id.ll_content).getVisibility());
        make.findViewById(R.id.main_rb_color).performClick();
        assertEquals(View.VISIBLE, make.findViewById(R.id.ll_content).getVisibility());

        // With the input emptied, saving still stores the template title as F_Title.
        text.setText("");
        make.findViewById(R.id.pub_title_menu).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareEmojiDialog);
        List<EmojiMakeBean> made = LitePal.findAll(EmojiMakeBean.class);
        assertEquals(1, made.size());
        assertEquals("熊猫头", made.get(0).getF_Title());
        assertTrue(made.get(0).getLocalPath().endsWith(".jpg") && new File(made.get(0).getLocalPath()).length() > 0);
        // One pass through the gate raises advideo_count from 0 to 1.
        assertEquals(1, (int) PreferenceConfig.getKeyValue("advideo_count", Integer.class));
    }

    @Test
    public void theRewardGatePassesPlaysAndCounts() {
        // The activity is built without setup and only passed in as the host.
        MakeImageActivity make = Robolectric.buildActivity(MakeImageActivity.class).get();
        int[] passed = {0};
        // Each row is {limit, count before, count after}. Limit 0 leaves the count at 0, limit 2
        // with count 1 raises it to 2, and limit 2 with count 2 keeps it at 2. The callback must
        // run in all three cases, so passed ends at 3.
        int[][] limitCountThenCount = {{0, 0, 0}, {2, 1, 2}, {2, 2, 2}};
        for (int[] c : limitCountThenCount) {
            PreferenceConfig.setKeyValue("advideo_limit", c[0]);
            PreferenceConfig.setKeyValue("advideo_count", c[1]);
            ShowAdVideoUtil.showAdVideo(make, () -> passed[0]++);
            assertEquals(c[2], (int) PreferenceConfig.getKeyValue("advideo_count", Integer.class));
        }
        assertEquals(3, passed[0]);
    }
}
