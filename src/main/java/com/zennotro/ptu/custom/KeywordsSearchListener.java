package com.zennotro.ptu.custom;

import com.thl.recycleviewutils.adapter.RecyclerAdapter;

/**
 * Fills a keywords bar, and clears it from its menu.
 */
public interface KeywordsSearchListener {
    void onMenuLick();

    void showData(RecyclerAdapter adapter);
}
