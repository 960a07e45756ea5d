/* Replacement for the framework's user-server answer: a code (200 is success) and its data. */
package com.thl.doutuframe.bean.vip;

public class BaseVipModel<T> {
    private int code;
    private T data;

    public boolean isSuccess() {
        return code == 200;
    }

    public T getData() {
        return data;
    }
}
