/*
 * One row of item_emoji_package: the cover is loaded from F_OutUrls and the title from F_Title,
 * and a click goes to the base click with the position, so the list's callback decides what the
 * set opens.
 */
package com.zennotro.ptu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.zennotro.ptu.R;

/**
 * An emoji set in a list, one a row: its cover and title.
 */
public class EmojiPackageDataHolder extends RecyclerDataHolder<EmojiBean> {

    public EmojiPackageDataHolder(EmojiBean data) {
        super(data);
    }

    @Override
    public int getItemViewLayId() {
        return R.layout.item_emoji_package;
    }

    @Override
    public void onBindView(View itemView, int position, EmojiBean data) {
        ImageView image = itemView.findViewById(R.id.iv_pic);
        // The set's own url is its cover; unlike EmojiDataHolder, no local copy is tried here.
        Glide.with(image).load(data.getF_OutUrls()).into(image);
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(data.getF_Title());
        itemView.setOnClickListener(v -> click(v, position));
    }
}
