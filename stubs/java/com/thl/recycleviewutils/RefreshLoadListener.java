/* Replacement for the list library's loader: asked for a page, it answers through showData. */
package com.thl.recycleviewutils;

import java.util.List;

public interface RefreshLoadListener<T> {
    void onLoadMoreData(T lastModel, int pageNum, int pageSize);

    void noMoreData();

    void showData(List<T> data, int pageNum, int pageSize);
}
