/*
 * Declares a store of named values that can be read with a default, written, removed, checked,
 * listed and cleared, each call taking an Android Context.
 */
package com.tordavel.app.data;

import android.content.Context;

import java.util.Map;

public interface SharedPreferencesImpl {
    Object get(Context context, String name, Object defaultObject);
    void put(Context context, String name, Object object);
    void remove(Context context, String name);
    boolean contains(Context context, String name);
    void clear(Context context);
    Map<String, ?> getAll(Context context);
}
