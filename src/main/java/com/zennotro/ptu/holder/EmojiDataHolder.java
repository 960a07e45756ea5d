/*
 * Binds item_emoji for EmojiBean and its subclasses; a click goes through the base click with its
 * position, and a long press through callBack.onItemCheck with true.
 */
package com.zennotro.ptu.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.zennotro.ptu.R;

/**
 * An emoji in a grid: a click opens it, a long press is the check action (remove).
 */
public class EmojiDataHolder<T extends EmojiBean> extends RecyclerDataHolder<T> {

    public EmojiDataHolder(T data) {
        super(data);
    }

    @Override
    public int getItemViewLayId() {
        return R.layout.item_emoji;
    }

    @Override
    public void onBindView(View itemView, int position, T data) {
        ImageView image = itemView.findViewById(R.id.iv_pic);
        // A downloaded copy is preferred; the remote url is loaded only when no local path is set.
        Glide.with(image).load(TextUtils.isEmpty(data.getLocalPath()) ? data.getF_OutUrls() : data.getLocalPath()).into(image);
        itemView.setOnClickListener(v -> click(v, position));
        itemView.setOnLongClickListener(v -> {
            // The callback may be unset; returning true consumes the long press so the click
            // listener does not also fire.
            if (callBack != null) callBack.onItemCheck(position, data, true);
            return true;
        });
    }
}
