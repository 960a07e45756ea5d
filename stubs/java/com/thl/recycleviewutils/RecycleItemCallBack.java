/* Replacement for the list library's item callback: a click (with the clicked view's id) and a
 * check change. */
package com.thl.recycleviewutils;

public abstract class RecycleItemCallBack<T> {
    public abstract void onItemClick(int position, T data, int viewId);

    public void onItemCheck(int position, T data, boolean checked) {
    }
}
