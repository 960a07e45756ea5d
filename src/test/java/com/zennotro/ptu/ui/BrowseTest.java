/*
 * Tests browsing from home: the home tab's pager of emoji classes, loading more by pulling up at
 * the end of a list, the message for an empty class, and the sets and templates screens. homeTab
 * and page find fragments by type, and page also matches the key_common title argument. page
 * returns null until the pager has made that page, so callers poll it.
 */
package com.zennotro.ptu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zennotro.ptu.R;
import com.zennotro.ptu.RobolectricBase;
import com.zennotro.ptu.ui.fragment.EmojiFragment;
import com.zennotro.ptu.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class BrowseTest extends RobolectricBase {

    static HomeFragment homeTab(HomeActivity home) {
        // Throwing here makes a missing tab fail with a clear message instead of a later null.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) return (HomeFragment) f;
        throw new AssertionError("no home tab");
    }

    private static EmojiFragment page(HomeFragment tab, String title) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Pages are told apart by the title passed in their arguments.
            if (f instanceof EmojiFragment && title.equals(f.getArguments().getString("key_common"))) return (EmojiFragment) f;
        }
        return null;
    }

    private static int count(View root) {
        return ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** Scrolls the list of {@code root} to its end and pulls it up there. */
    private static void pullAtBottom(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Scrolls to the last item and idles so the list lays it out; only then is the pull made
        // at the end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        pull(root.findViewById(R.id.swipe_refresh_layout), true);
    }

    @Test
    public void homeTabPagesTheEmojisOfEachServerClass() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        HomeFragment tab = homeTab(home);
        TabLayout tabs = home.findViewById(R.id.tb_layout);
        // The page's fragment and its view appear at different moments, so the wait needs both.
        idleUntil(() -> page(tab, "热门") != null && page(tab, "热门").getView() != null);
        assertEquals(3, tabs.getTabCount());
        assertEquals("萌宠", tabs.getTabAt(2).getText());
        assertEquals(View.GONE, home.findViewById(R.id.banner).getVisibility());

        View hot = page(tab, "热门").getView();
        // Traced: the first load gives 30 items and the second adds 3. The pull asking for page=3
        // gets nothing more and shows the finished toast, and no page=4 request follows.
        idleUntil(() -> count(hot) == 30);
        pullAtBottom(hot);
        idleUntil(() -> count(hot) == 33);
        pullAtBottom(hot);
        ShadowToast.reset();
        // The pull is repeated on each poll until the toast appears, so a pull that arrives too
        // early does not fail the test.
        idleUntil(() -> {
            pullAtBottom(hot);
            return "已经加载完了".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(33, count(hot));
        assertTrue(StubServer.requests.stream().anyMatch(r -> r.contains("page=3")));
        assertTrue(StubServer.requests.stream().noneMatch(r -> r.contains("page=4")));

        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        // The third tab is selected through the pager, and its page is awaited in the same way as
        // the first.
        idleUntil(() -> page(tab, "萌宠") != null && page(tab, "萌宠").getView() != null);
        View pets = page(tab, "萌宠").getView();
        // An empty class shows the no-content view, with a message naming the class.
        idleUntil(() -> pets.findViewById(R.id.ll_no_content).getVisibility() == View.VISIBLE);
        assertEquals("暂无萌宠,去别处看看", ((TextView) pets.findViewById(R.id.tv_no_content)).getText().toString());
    }


    @Test
    public void setsAndTemplatesOpenFromHomeAndASetListsItsEmojis() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        idle();
        homeTab(home).getView().findViewById(R.id.iv_taotu).performClick();
        Intent sets = shadowOf(home).getNextStartedActivity();
        // The intent that the icon started is built into a real activity, so the activity receives
        // the same extras.
        DoutuActivity doutu = Robolectric.buildActivity(DoutuActivity.class, sets).setup().get();
        RecyclerView list = doutu.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // Sets are shown as a plain list, while the templates below, which use the same activity,
        // are shown in a grid.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("猫咪套图", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(0).performClick();
        Intent open = shadowOf(doutu).getNextStartedActivity();
        EmojiPackageActivity set = Robolectric.buildActivity(EmojiPackageActivity.class, open).setup().get();
        RecyclerView emojis = set.findViewById(R.id.recycler_view);
        // Opening a set starts EmojiPackageActivity, which shows its three emojis in a grid.
        idleUntil(() -> emojis.getAdapter().getItemCount() == 3);
        assertTrue(emojis.getLayoutManager() instanceof GridLayoutManager);

        homeTab(home).getView().findViewById(R.id.iv_moban).performClick();
        DoutuActivity templates = Robolectric.buildActivity(DoutuActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView made = templates.findViewById(R.id.recycler_view);
        idleUntil(() -> made.getAdapter().getItemCount() == 2);
        assertTrue(made.getLayoutManager() instanceof GridLayoutManager);
    }
}
