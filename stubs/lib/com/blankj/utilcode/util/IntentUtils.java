// Stand-in for blankj utilcode 1.x (com.blankj.utilcode.util.IntentUtils): the launcher intent of an installed app.
package com.blankj.utilcode.util;

import android.content.Intent;

public final class IntentUtils {
    /** The package's launch intent, or null when it is not installed (starting null then throws). */
    public static Intent getLaunchAppIntent(String packageName) {
        Intent intent = Utils.getApp().getPackageManager().getLaunchIntentForPackage(packageName);
        return intent == null ? null : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
