// Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat.StatService): an analytics service, so this only
// records the calls (readable by tests) and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {
    /** Every call in order, e.g. "onPageStart:LoginActivity", "onResume", "setAppChannel:xiaomi", "start". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** The channel last set with setAppChannel, or null. */
    public static volatile String appChannel;

    public static void onPageStart(Context context, String pageName) {
        calls.add("onPageStart:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        calls.add("onPageEnd:" + pageName);
    }

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        appChannel = channel;
        calls.add("setAppChannel:" + channel);
    }

    public static void start(Context context) {
        calls.add("start");
    }
}
