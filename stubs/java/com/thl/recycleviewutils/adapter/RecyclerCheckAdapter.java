/* Replacement for the list library's multi-select adapter: a click toggles an item's check. */
package com.thl.recycleviewutils.adapter;

import android.content.Context;

import com.thl.recycleviewutils.RecyclerDataHolder;

public class RecyclerCheckAdapter extends RecyclerAdapter {
    public RecyclerCheckAdapter(Context context) {
        super(context);
    }

    public void clickPosition(int position) {
        RecyclerDataHolder<?> holder = holders.get(position);
        holder.setChecked(position, !holder.isChecked());
        notifyItemChanged(position);
    }
}
