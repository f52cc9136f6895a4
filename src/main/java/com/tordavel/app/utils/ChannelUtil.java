package com.tordavel.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {
    public static String getChannel(Context context) {
        return getChannel(context, "Official");
    }

    /**
     * Reads the BaiduMobAd_CHANNEL manifest meta-data. A missing key yields null. The return
     * inside finally discards any exception, so defaultChannel comes back on failure.
     */
    public static String getChannel(Context context, String defaultChannel) {
        String channel = defaultChannel;
        try {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                channel = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } finally {
            return channel;
        }
    }

}
