/*
 * Binds a cropped thumbnail into item_picture, and a click goes to the base click. iv_check
 * follows the checked state at bind time, so the mark changes only when the item is bound again
 * after that state changes.
 */
package com.zennotro.ptu.holder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.zennotro.ptu.R;

/**
 * A picture that can be checked: the mark shows while it is.
 */
public class PictureDataHolder extends RecyclerDataHolder<String> {

    public PictureDataHolder(String data) {
        super(data);
    }

    @Override
    public int getItemViewLayId() {
        return R.layout.item_picture;
    }

    @Override
    public void onBindView(View itemView, int position, String data) {
        ImageView image = itemView.findViewById(R.id.iv_pic);
        Glide.with(image).load(data).centerCrop().into(image);
        itemView.findViewById(R.id.iv_check).setVisibility(isChecked() ? View.VISIBLE : View.GONE);
        itemView.setOnClickListener(v -> click(v, position));
    }
}
