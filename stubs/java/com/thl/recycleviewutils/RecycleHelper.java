/* Replacement for the list library's paging helper: page 1 on a refresh from the top, the next
 * page on a pull at the bottom until a page comes back empty. */
package com.thl.recycleviewutils;

import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayoutDirection;

public class RecycleHelper<T> {
    public int mPageSize = 20;
    private final RefreshLoadListener<T> listener;
    private final SwipeRefreshLayout layout;
    private int page = 1;
    private boolean noMore;
    private T lastModel;

    public RecycleHelper(RefreshLoadListener<T> listener, SwipeRefreshLayout layout, SwipeRefreshLayoutDirection direction) {
        this.listener = listener;
        this.layout = layout;
        layout.setDirection(direction);
        layout.setOnRefreshListener(pulled -> {
            if (pulled == SwipeRefreshLayoutDirection.TOP) onRefreshTop();
            else onLoadMore();
        });
    }

    public void onRefreshTop() {
        page = 1;
        noMore = false;
        lastModel = null;
        layout.setRefreshing(true);
        listener.onLoadMoreData(null, page, mPageSize);
    }

    public void onLoadMore() {
        if (noMore) {
            layout.setRefreshing(false);
            listener.noMoreData();
            return;
        }
        layout.setRefreshing(true);
        listener.onLoadMoreData(lastModel, ++page, mPageSize);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public void setLastModel(T lastModel) {
        this.lastModel = lastModel;
    }

    public void refreshComplete() {
        layout.setRefreshing(false);
    }
}
