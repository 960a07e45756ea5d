/* Replacement for the framework's content-server calls (classes, emoji pages, search, hot keys,
 * feedback) over okhttp3, answered on the main thread. The server comes from AppConfig.server. */
package com.thl.doutuframe.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.base.BaseModel;
import com.thl.doutuframe.config.AppConfig;
import com.thl.recycleviewutils.RefreshLoadListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpMethodUtils {
    public static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** GET (form == null) or POST of a form to a path of the server; the answer as text. */
    public static void request(String path, Map<String, String> query, Map<String, String> form, StringCallback callback) {
        HttpUrl.Builder url = HttpUrl.get(AppConfig.server).resolve(path).newBuilder();
        if (query != null) query.forEach(url::addQueryParameter);
        Request.Builder request = new Request.Builder().url(url.build());
        if (form != null) {
            FormBody.Builder body = new FormBody.Builder();
            form.forEach((k, v) -> body.add(k, v == null ? "" : v));
            request.post(body.build());
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful()) MAIN.post(() -> callback.onResponse(body, 0));
                else MAIN.post(() -> callback.onError(call, new IOException("HTTP " + response.code()), 0));
            }
        });
    }

    public static void searchEmoji(Context context, String keyword, int pageNum, int pageSize, RefreshLoadListener<EmojiBean> listener) {
        emojiPage("emoji/search", Map.of("keyword", keyword, "page", "" + pageNum, "size", "" + pageSize), pageNum, pageSize, listener);
    }

    public static void searchEmoji(Context context, int type, int pageNum, int pageSize, EmojiBean lastModel, String classId, RefreshLoadListener<EmojiBean> listener) {
        emojiPage("emoji/list", Map.of("type", "" + type, "classId", classId == null ? "" : classId,
                "page", "" + pageNum, "size", "" + pageSize), pageNum, pageSize, listener);
    }

    public static void searchHotKeys(Context context, int page, int size, StringCallback callback) {
        request("emoji/hotkeys", Map.of("page", "" + page, "size", "" + size), null, callback);
    }

    public static void getEmojiClass(StringCallback callback) {
        request("emoji/classes", null, null, callback);
    }

    public static void postAdvice(Context context, String content, String mobile) {
        request("advice", null, Map.of("content", content, "mobile", mobile), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A page of emojis to the listener; a failed request shows as an empty page. */
    private static void emojiPage(String path, Map<String, String> query, int pageNum, int pageSize, RefreshLoadListener<EmojiBean> listener) {
        request(path, query, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.showData(new ArrayList<>(), pageNum, pageSize);
            }

            @Override
            public void onResponse(String response, int id) {
                BaseModel<List<EmojiBean>> model = new Gson().fromJson(response, new TypeToken<BaseModel<List<EmojiBean>>>() {
                }.getType());
                listener.showData(model.getData() == null ? new ArrayList<>() : model.getData(), pageNum, pageSize);
            }
        });
    }
}
