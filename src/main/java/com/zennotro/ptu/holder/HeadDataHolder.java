/*
 * Binds item_head to a saved head loaded from its local path; the row and its delete area both
 * call the base click with the same position, and the view passed along is what tells them apart.
 */
package com.zennotro.ptu.holder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.thl.doutuframe.bean.vip.HeadBean;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.zennotro.ptu.R;

/**
 * A saved head: a click opens it; ll_delete reports its own id.
 */
public class HeadDataHolder extends RecyclerDataHolder<HeadBean> {

    public HeadDataHolder(HeadBean data) {
        super(data);
    }

    @Override
    public int getItemViewLayId() {
        return R.layout.item_head;
    }

    @Override
    public void onBindView(View itemView, int position, HeadBean data) {
        ImageView image = itemView.findViewById(R.id.iv_pic);
        Glide.with(image).load(data.getLocalPath()).into(image);
        // Hidden here because OrderDataHolder reuses this layout and shows its order details in
        // tv_info.
        itemView.findViewById(R.id.tv_info).setVisibility(View.GONE);
        itemView.setOnClickListener(v -> click(v, position));
        itemView.findViewById(R.id.ll_delete).setOnClickListener(v -> click(v, position));
    }
}
