/*
 * Robolectric tests drive EmojiSearchActivity. Typing a keyword and pressing search sends a
 * request to the stub server, fills the result list or shows the empty view, and records the
 * keyword in keys_of_history, where each entry ends with a comma. Tags in the history and hot
 * keyword bars search when tapped, and the history bar's menu clears the stored history.
 */
package com.zennotro.ptu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.thl.doutuframe.config.PreferenceConfig;
import com.zennotro.ptu.R;
import com.zennotro.ptu.RobolectricBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class SearchTest extends RobolectricBase {

    /**
     * Counts adapter items rather than laid-out children, so it covers every loaded result.
     */
    private static int count(EmojiSearchActivity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static void search(EmojiSearchActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.et_input_content)).setText(keyword);
        a.findViewById(R.id.bt_search).performClick();
    }

    @Test
    public void searchListsMatchesOrSaysNoneAndKeepsEachKeywordOnce() throws Exception {
        EmojiSearchActivity a = Robolectric.setupActivity(EmojiSearchActivity.class);
        idle();
        // An empty keyword must send no search request at all.
        search(a, "");
        idle();
        assertTrue(StubServer.requests.stream().noneMatch(r -> r.contains("emoji/search")));

        search(a, "猫咪");
        idleUntil(() -> count(a) == 8);
        // The same word searched twice must reach the server twice, yet be stored once as "猫咪,".
        // History is read only after pending requests and the looper settle.
        search(a, "猫咪");
        idleUntil(() -> StubServer.requests.stream().filter(r -> r.contains("emoji/search")).count() == 2);
        awaitRequests();
        idle();
        assertEquals("猫咪,", PreferenceConfig.getKeyValue("keys_of_history", String.class));

        // A keyword with no matches shows the empty view and its message, and is still appended to
        // history.
        search(a, "没有这种表情");
        idleUntil(() -> a.findViewById(R.id.ll_no_content).getVisibility() == View.VISIBLE);
        assertEquals(0, count(a));
        assertEquals("没有找到你想要的表情，换换其他关键词吧", ((TextView) a.findViewById(R.id.tv_no_content)).getText().toString());
        assertEquals("猫咪,没有这种表情,", PreferenceConfig.getKeyValue("keys_of_history", String.class));
    }

    @Test
    public void aKeywordInsideAnEarlierOneEntersHistory() {
        EmojiSearchActivity a = Robolectric.setupActivity(EmojiSearchActivity.class);
        search(a, "猫咪震惊");
        search(a, "猫咪");
        assertEquals("猫咪震惊,猫咪,", PreferenceConfig.getKeyValue("keys_of_history", String.class));
    }

    @Test
    public void historyAndHotKeywordsSearchAndTheMenuClearsHistory() throws Exception {
        // Seeding one history entry before the activity starts makes the history bar show one tag.
        PreferenceConfig.setKeyValue("keys_of_history", "狗狗,");
        EmojiSearchActivity a = Robolectric.setupActivity(EmojiSearchActivity.class);
        RecyclerView history = a.findViewById(R.id.sb_history).findViewById(R.id.rv_keywords);
        RecyclerView hot = a.findViewById(R.id.sb_hot).findViewById(R.id.rv_keywords);
        // Hot tags come from the server, so both bars are awaited: four hot tags, the second
        // reading 哈哈.
        idleUntil(() -> hot.getChildCount() == 4 && history.getChildCount() == 1);
        assertEquals("哈哈", ((TextView) hot.getChildAt(1)).getText().toString());

        // Tapping a history tag fills the input, runs the search and hides the keyword panel.
        history.getChildAt(0).performClick();
        idleUntil(() -> count(a) == 4);
        assertEquals("狗狗", ((EditText) a.findViewById(R.id.et_input_content)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.ll_search_keywords).getVisibility());
        hot.getChildAt(1).performClick();
        // The hot-tag search is confirmed by its URL-encoded keyword in the stub server's request
        // log.
        idleUntil(() -> count(a) == 4 && StubServer.requests.stream().anyMatch(r -> r.contains("keyword=%E5%93%88%E5%93%88")));

        // The history menu empties both the tag list and the stored preference, and cancel then
        // finishes the activity.
        a.findViewById(R.id.sb_history).findViewById(R.id.tv_bar_menu).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals("", PreferenceConfig.getKeyValue("keys_of_history", String.class));
        a.findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
    }
}
