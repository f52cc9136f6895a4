package com.tordavel.app.utils;

import android.content.Context;

import java.io.File;

/**
 * Where chat images are kept: a "chatting" folder in the app's external cache (internal cache when
 * there is none).
 */
public class PhotoUtil {

    /**
     * The folder path, ending with a separator; the folder is created when missing.
     */
    public static String getChattingImageDir(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "chatting");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static File getChattingImageUploaded(Context context) {
        return new File(getChattingImageDir(context) + "chatting_uploaded.jpg");
    }
}
