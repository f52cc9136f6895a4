package com.tordavel.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tordavel.app.base.MyApplication;

public class ToastUtil {
    /**
     * volatile makes the double-checked locking in getInstance() publish a fully built instance.
     */
    private static volatile ToastUtil sToastUtil = null;
    /**
     * One Toast is reused, so a new message replaces the shown one instead of queueing behind it.
     * It is touched only on the main thread.
     */
    private Toast mToast = null;

    /**
     * Posting to the main looper lets show() be called from any thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtil getInstance() {
        if (sToastUtil == null) {
            synchronized (ToastUtil.class) {//线程安全
                if (sToastUtil == null) {
                    sToastUtil = new ToastUtil();
                }
            }
        }
        return sToastUtil;
    }

    public void show(String tips) {
        show(tips, Toast.LENGTH_LONG);
    }

    public void show(int tips) {
        show(tips, Toast.LENGTH_SHORT);
    }

    public void show(final String tips, final int duration) {
        // Skips empty text and the word "null" in any letter case.
        if (!TextUtils.isEmpty(tips) && !TextUtils.equals(tips.toLowerCase(), "null")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mToast == null) {
                        // The application context keeps the toast from holding on to an activity.
                        mToast = Toast.makeText(MyApplication.Companion.getInstance(), tips, duration);
                        mToast.show();
                    } else {
                        mToast.setText(tips);
                        mToast.setDuration(duration);
                        mToast.show();
                    }
                }
            });
        }
    }

    public void show(final int tips, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(MyApplication.Companion.getInstance(), tips, duration);
                    mToast.show();
                } else {
                    mToast.setText(tips);
                    mToast.setDuration(duration);
                    mToast.show();
                }
            }
        });
    }
}
