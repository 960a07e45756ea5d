/*
 * Binds a picture path or url into item_frame; no listener is set, so frames in the strip only
 * display.
 */
package com.zennotro.ptu.holder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.zennotro.ptu.R;

/**
 * A chosen picture in the strip of frames.
 */
public class FrameDataHolder extends RecyclerDataHolder<String> {

    public FrameDataHolder(String data) {
        super(data);
    }

    @Override
    public int getItemViewLayId() {
        return R.layout.item_frame;
    }

    @Override
    public void onBindView(View itemView, int position, String data) {
        // The item's root is cast directly to ImageView, so item_frame has to have an ImageView as
        // its root; centerCrop fills the cell.
        Glide.with(itemView).load(data).centerCrop().into((ImageView) itemView);
    }
}
