/* Replacement for the list library's item: its data, layout, binding, callback and checked state. */
package com.thl.recycleviewutils;

import android.view.View;

public abstract class RecyclerDataHolder<T> {
    private final T data;
    private boolean checked;
    protected RecycleItemCallBack<T> callBack;

    public RecyclerDataHolder(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public RecyclerDataHolder<T> setItemCallBack(RecycleItemCallBack<T> callBack) {
        this.callBack = callBack;
        return this;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Sets the checked state of the item at {@code position} and reports it. */
    public void setChecked(int position, boolean checked) {
        this.checked = checked;
        if (callBack != null) callBack.onItemCheck(position, data, checked);
    }

    public abstract int getItemViewLayId();

    /** Fills {@code itemView} for this item at {@code position}. */
    public abstract void onBindView(View itemView, int position, T data);

    /** Reports a click on {@code view} of the item at {@code position}. */
    protected void click(View view, int position) {
        if (callBack != null) callBack.onItemClick(position, data, view.getId());
    }
}
