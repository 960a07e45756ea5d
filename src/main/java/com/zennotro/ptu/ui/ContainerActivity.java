/*
 * Hosts a single fragment: openFragment puts the index in key_type, and initializeView adds
 * whatever createFragment returns into fl_content. Subclasses override createFragment to read
 * their own extras while keeping this layout and the add-once rule.
 */
package com.zennotro.ptu.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.thl.doutuframe.base.BaseAppActivity;
import com.zennotro.ptu.R;
import com.zennotro.ptu.ui.fragment.AboutFragment;
import com.zennotro.ptu.ui.fragment.AdviceFragment;
import com.zennotro.ptu.ui.fragment.CollectionFragment;
import com.zennotro.ptu.ui.fragment.HeadListFragment;
import com.zennotro.ptu.ui.fragment.MakeFragment;
import com.zennotro.ptu.ui.fragment.OrderListFragment;

/**
 * Hosts one fragment by index: 1 about, 3 feedback, 5 collection, 8 head works, 10 my emojis,
 * 12 orders.
 */
public class ContainerActivity extends BaseAppActivity {

    public static void openFragment(Context context, int index) {
        context.startActivity(new Intent(context, ContainerActivity.class).putExtra("key_type", index));
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_container;
    }

    @Override
    public void initializeView() {
        // After recreation, for example on rotation, the FragmentManager restores the earlier
        // fragment into fl_content; adding again would stack a second one on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, createFragment(getIntent())).commit();
        }
    }

    /**
     * Protected so subclasses can pick the fragment from their own extras; its result is used only
     * on first creation.
     */
    protected Fragment createFragment(Intent intent) {
        switch (intent.getIntExtra("key_type", 0)) {
            case 1:
                return new AboutFragment();
            case 3:
                return new AdviceFragment();
            case 5:
                return new CollectionFragment();
            case 8:
                return new HeadListFragment();
            case 10:
                return new MakeFragment();
            case 12:
                return new OrderListFragment();
            default:
                // An unknown index, including 0 when the extra is missing, throws and stops the
                // activity as it starts.
                throw new IllegalArgumentException("no fragment for index " + intent.getIntExtra("key_type", 0));
        }
    }
}
