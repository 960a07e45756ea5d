/* Replacement for the framework's emoji helpers: pages of collected emojis, newest first, and the
 * confirmations before removing one. */
package com.thl.doutuframe.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.thl.doutuframe.bean.EmojiCollectBean;

import org.litepal.LitePal;

import java.util.List;

public class EmojiUtil {
    /** The {@code pageSize} collected emojis older than {@code lastModel} (the newest when null). */
    public static List<EmojiCollectBean> searchCollect(EmojiCollectBean lastModel, int pageSize) {
        LitePal.FluentQuery query = lastModel == null ? LitePal.where("")
                : LitePal.where("id<?", String.valueOf(lastModel.getBaseObjId()));
        return query.order("id desc").limit(pageSize).find(EmojiCollectBean.class);
    }

    public static void removeLike(Context context, DialogInterface.OnClickListener onConfirm) {
        confirm(context, "确定取消收藏该表情吗？", onConfirm);
    }

    public static void removeMake(Context context, DialogInterface.OnClickListener onConfirm) {
        confirm(context, "确定删除该表情吗？", onConfirm);
    }

    private static void confirm(Context context, String message, DialogInterface.OnClickListener onConfirm) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", null)
                .show();
    }
}
