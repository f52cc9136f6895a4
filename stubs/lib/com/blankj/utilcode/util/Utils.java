// Stand-in for blankj utilcode 1.x (com.blankj.utilcode.util.Utils): keeps the Application for the other utils.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
