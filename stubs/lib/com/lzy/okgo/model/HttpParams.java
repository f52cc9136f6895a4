// Stand-in for OkGo 3.x (com.lzy.okgo.model.HttpParams): request parameters, text values and files,
// in the order they were put.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /** Adds a text value; it replaces earlier values of the key unless isReplace is given as false. A null value is not sent. */
    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return;
        add(urlParamsMap, key, value, isReplace.length == 0 || isReplace[0]);
    }

    /** Adds a file part (POST only; it makes the body multipart). */
    public void put(String key, File file) {
        if (key == null || file == null) return;
        add(fileParamsMap, key, file, false);
    }

    public void put(HttpParams other) {
        if (other == null) return;
        for (Map.Entry<String, List<String>> e : other.urlParamsMap.entrySet())
            for (String v : e.getValue()) add(urlParamsMap, e.getKey(), v, false);
        for (Map.Entry<String, List<File>> e : other.fileParamsMap.entrySet())
            for (File f : e.getValue()) add(fileParamsMap, e.getKey(), f, false);
    }

    private static <V> void add(LinkedHashMap<String, List<V>> map, String key, V value, boolean replace) {
        List<V> list = map.get(key);
        if (list == null) map.put(key, list = new ArrayList<>());
        if (replace) list.clear();
        list.add(value);
    }
}
