/* Replacement for okhttputils' StringCallback: the answer to an okhttp3 request as text, delivered
 * on the main thread by the caller that runs the request (HttpMethodUtils). */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
