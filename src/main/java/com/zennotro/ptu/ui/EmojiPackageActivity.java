/*
 * The whole set bean travels as the serializable extra key_common; createFragment reads it back
 * and lists type 0 filtered by the set's F_Id, under the set's title.
 */
package com.zennotro.ptu.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.thl.doutuframe.bean.EmojiBean;
import com.zennotro.ptu.ui.fragment.EmojiFragment;

/**
 * Lists the emojis of one set.
 */
public class EmojiPackageActivity extends ContainerActivity {

    public static void openActivity(Context context, EmojiBean bean) {
        context.startActivity(new Intent(context, EmojiPackageActivity.class).putExtra("key_common", bean));
    }

    @Override
    protected Fragment createFragment(Intent intent) {
        // The bean has to be present; starting this activity other than through openActivity
        // leaves it null.
        EmojiBean set = (EmojiBean) intent.getSerializableExtra("key_common");
        return EmojiFragment.newInstance(0, set.getF_Title(), set.getF_Id());
    }
}
