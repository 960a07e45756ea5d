/* Replacement for the framework's user-server callback; T is the answer's type, read from the
 * subclass, and success runs on the main thread. */
package com.thl.doutuframe.bean.vip;

public abstract class BaseCallBack<T> {
    public abstract void success(T response);
}
