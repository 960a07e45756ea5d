/* Replacement for the list library's single-select adapter: selecting an item unchecks the one
 * before and reports the new one at once. */
package com.thl.recycleviewutils.adapter;

import android.content.Context;

import com.thl.recycleviewutils.RecyclerDataHolder;

public class RecyclerRadioAdapter extends RecyclerAdapter {
    private int selected = -1;

    public RecyclerRadioAdapter(Context context) {
        super(context);
    }

    public void selectPosition(int position) {
        if (position < 0 || position >= holders.size()) return;
        if (selected >= 0 && selected < holders.size() && selected != position) {
            holders.get(selected).setChecked(selected, false);
            notifyItemChanged(selected);
        }
        selected = position;
        RecyclerDataHolder<?> holder = holders.get(position);
        holder.setChecked(position, true);
        notifyItemChanged(position);
    }
}
