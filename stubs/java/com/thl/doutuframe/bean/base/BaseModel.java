/* Replacement for the framework's content-server answer: a success flag and its data. */
package com.thl.doutuframe.bean.base;

public class BaseModel<T> {
    private boolean success;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
