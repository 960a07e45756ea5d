/* Replacement for the framework's settings on SharedPreferences; numbers and flags read as 0 and
 * false when unset, text as null. */
package com.thl.doutuframe.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.thl.doutuframe.base.BaseApplication;

public class PreferenceConfig {
    private static SharedPreferences prefs() {
        return BaseApplication.mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getKeyValue(String key, Class<T> type) {
        SharedPreferences p = prefs();
        if (type == Integer.class) return (T) Integer.valueOf(p.getInt(key, 0));
        if (type == Boolean.class) return (T) Boolean.valueOf(p.getBoolean(key, false));
        return (T) p.getString(key, null);
    }

    public static void setKeyValue(String key, Object value) {
        SharedPreferences.Editor e = prefs().edit();
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, value == null ? null : value.toString());
        e.apply();
    }
}
