/*
 * Unlike RadioGroup, it searches the whole subtree depth-first, so buttons inside nested layouts
 * still count. It installs no listeners, so only one button is kept checked when callers go
 * through check().
 */
package com.zennotro.ptu.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A radio group whose buttons may sit in nested layouts: checking one unchecks the others.
 */
public class MultiRadioGroup extends LinearLayout {

    public MultiRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void check(int id) {
        check(this, id);
    }

    private static void check(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Every CompoundButton found, checkboxes and switches included, is set checked exactly
            // when its id matches; an id that no button has unchecks all of them.
            if (child instanceof CompoundButton) ((CompoundButton) child).setChecked(child.getId() == id);
            else if (child instanceof ViewGroup) check((ViewGroup) child, id);
        }
    }
}
