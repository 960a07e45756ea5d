/*
 * Binds a keyword to item_keyword, whose root is cast to TextView; a click goes to the base click
 * with its position, so the adapter's callback acts on the keyword.
 */
package com.zennotro.ptu.holder;

import android.view.View;
import android.widget.TextView;

import com.thl.recycleviewutils.RecyclerDataHolder;
import com.zennotro.ptu.R;

/**
 * A keyword.
 */
public class StringDataHolder extends RecyclerDataHolder<String> {

    public StringDataHolder(String data) {
        super(data);
    }

    @Override
    public int getItemViewLayId() {
        return R.layout.item_keyword;
    }

    @Override
    public void onBindView(View itemView, int position, String data) {
        ((TextView) itemView).setText(data);
        itemView.setOnClickListener(v -> click(v, position));
    }
}
