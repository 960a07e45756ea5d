/*
 * Reuses ContainerActivity's hosting but reads key_type as an emoji type rather than an index into
 * the fragment map. Type 2 is titled 套图 and every other value 模板, and the null set id lists the
 * type without restricting it to one set.
 */
package com.zennotro.ptu.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zennotro.ptu.ui.fragment.EmojiFragment;

/**
 * Lists the emojis of one type: 2 sets (套图), 1 templates (模板).
 */
public class DoutuActivity extends ContainerActivity {

    public static void openActivity(Context context, int type) {
        context.startActivity(new Intent(context, DoutuActivity.class).putExtra("key_type", type));
    }

    @Override
    protected Fragment createFragment(Intent intent) {
        int type = intent.getIntExtra("key_type", 0);
        return EmojiFragment.newInstance(type, type == 2 ? "套图" : "模板", null);
    }
}
