package com.tordavel.app.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value in a named preference file. Long values are kept as longs, anything
 * else as its string form; the default's type picks the accessor on reading.
 */
public class SharedPreferenceUtils {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, file).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String file, String key, Object defaultValue) {
        if (defaultValue instanceof Long) {
            return sp(context, file).getLong(key, (Long) defaultValue);
        }
        return sp(context, file).getString(key, (String) defaultValue);
    }

    public static void clear(Context context, String file) {
        sp(context, file).edit().clear().apply();
    }
}
