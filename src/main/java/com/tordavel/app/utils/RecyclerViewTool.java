package com.tordavel.app.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewTool {
    /**
     * LinearLayoutManager is vertical by default, so items stack top to bottom.
     */
    public static void init(Context context, RecyclerView view) {
        view.setLayoutManager(new LinearLayoutManager(context));
    }
}
