/*
 * Robolectric tests cover app start. IndexActivity shows an agreement dialog until is_agreement is
 * stored. Accepting it stores the flag, initialises UMConfigure and moves on to HomeActivity.
 * HomeActivity's four radio tabs each bring up one fragment.
 */
package com.zennotro.ptu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.thl.doutuframe.config.AppConfig;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.thl_advertlibrary.ComplexClickText;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.zennotro.ptu.R;
import com.zennotro.ptu.RobolectricBase;
import com.zennotro.ptu.ui.fragment.DIYFragment;
import com.zennotro.ptu.ui.fragment.HeadFragment;
import com.zennotro.ptu.ui.fragment.HomeFragment;
import com.zennotro.ptu.ui.fragment.UserCenterFragment;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends RobolectricBase {

    /**
     * Returns the latest dialog and hands the activity back through the one-slot array, so the
     * caller gets both.
     */
    private AlertDialog launchIndex(IndexActivity[] activity) {
        activity[0] = Robolectric.setupActivity(IndexActivity.class);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartShowsTheAgreementWithItsTwoLinks() {
        IndexActivity[] index = new IndexActivity[1];
        AlertDialog dialog = launchIndex(index);
        // The agreement text view is found by its link text and must also contain the welcome
        // line.
        TextView text = findText(dialog.getWindow().getDecorView(), "《用户协议》");
        assertTrue(text.getText().toString().contains("欢迎使用表情P图"));
        // The text carries exactly two ComplexClickText spans. Clicking the second must open the
        // web page activity with AppConfig.url_private.
        ComplexClickText[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ComplexClickText.class);
        assertEquals(2, links.length);
        links[1].onClick(text);
        Intent page = shadowOf(index[0]).getNextStartedActivity();
        assertEquals(Fhad_WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConfig.url_private, page.getStringExtra("url"));
    }

    @Test
    public void acceptingOpensHomeAndLaterStartsSkipTheDialog() {
        IndexActivity[] index = new IndexActivity[1];
        // Accepting stores is_agreement as 1, reports UMConfigure as initialised, starts
        // HomeActivity and finishes the index screen.
        launchIndex(index).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, (int) PreferenceConfig.getKeyValue("is_agreement", Integer.class));
        assertTrue(UMConfigure.getInitStatus());
        assertEquals(HomeActivity.class.getName(), shadowOf(index[0]).getNextStartedActivity().getComponent().getClassName());
        assertTrue(index[0].isFinishing());

        // Resetting ShadowDialog clears the earlier dialog, so a null latest dialog proves the
        // second start shows none and goes straight to HomeActivity.
        ShadowDialog.reset();
        IndexActivity again = Robolectric.setupActivity(IndexActivity.class);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFourTabsOfHomeSwitchFragments() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        idle();
        // tabs and shown are parallel arrays: clicking tabs[i] must make shown[i] the visible
        // fragment, with only that radio button checked.
        int[] tabs = {R.id.main_rb_diy, R.id.main_rb_head, R.id.main_rb_my, R.id.main_rb_home};
        Class<?>[] shown = {DIYFragment.class, HeadFragment.class, UserCenterFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            idle();
            Fragment visible = null;
            // The loop keeps the last visible fragment it meets, so the check passes only when
            // that fragment belongs to the clicked tab.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f.isVisible()) visible = f;
            assertNotNull(visible);
            assertEquals(shown[i], visible.getClass());
            for (int tab : tabs) assertEquals(tab == tabs[i], ((android.widget.RadioButton) home.findViewById(tab)).isChecked());
        }
        assertFalse(home.isFinishing());
    }
}
