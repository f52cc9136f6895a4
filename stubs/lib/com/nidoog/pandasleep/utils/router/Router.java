// Stand-in for the com.nidoog.pandasleep.utils router (com.nidoog.pandasleep.utils.router.Router): collects extras and
// starts an activity with them, each as an Intent extra of the same type.
package com.nidoog.pandasleep.utils.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Router {
    private final Activity activity;
    private final Bundle extras = new Bundle();

    public Router(Activity activity) {
        this.activity = activity;
    }

    public Router extras(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Router extras(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Router extras(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Route build() {
        return new Route();
    }

    public class Route {
        public void open(Class<?> cls) {
            activity.startActivity(new Intent(activity, cls).putExtras(extras));
        }
    }
}
