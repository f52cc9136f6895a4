// Stand-in for TakePhoto 4.x (com.jph.takephoto.app.TakePhotoImpl): onPickMultiple opens the system picker
// (ACTION_GET_CONTENT, image/*, EXTRA_ALLOW_MULTIPLE) for REQUEST_PICK_MULTIPLE; onActivityResult turns the returned
// Uris (getClipData() or getData()) into TImages: file:// as its path, content:// copied into cacheDir/takephoto.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the picker and, on its result, builds TImages capped at the limit given to
 * onPickMultiple; the limit survives activity recreation through the saved Bundle. RESULT_CANCELED
 * calls takeCancel, and any other result code is read as a pick. An unreadable Uri, a failed copy
 * or an empty pick calls takeFail instead of takeSuccess. Each content Uri is copied to a file
 * named from the current time and its index, with the extension of its MIME type or jpg.
 */
public class TakePhotoImpl implements TakePhoto {
    public static final int REQUEST_PICK_MULTIPLE = 1008;
    private static final String KEY_LIMIT = "takephoto.limit";

    private final Activity activity;
    private final TakeResultListener listener;
    private int limit = 1;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickMultiple(int limit) {
        this.limit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        try {
            activity.startActivityForResult(intent, REQUEST_PICK_MULTIPLE);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(new ArrayList<TImage>()), "没有可用的图片选择器");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) limit = savedInstanceState.getInt(KEY_LIMIT, limit);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) outState.putInt(KEY_LIMIT, limit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_MULTIPLE) return;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.takeCancel();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            for (int i = 0; i < uris.size() && images.size() < limit; i++) {
                images.add(new TImage(pathOf(uris.get(i), i), TImage.FromType.OTHER));
            }
        } catch (IOException | SecurityException e) {
            listener.takeFail(new TResult(images), "图片读取失败");
            return;
        }
        if (images.isEmpty()) listener.takeFail(new TResult(images), "没有选择图片");
        else listener.takeSuccess(new TResult(images));
    }

    private String pathOf(Uri uri, int index) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        String ext = null;
        try {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        } catch (IllegalStateException e) {
            // no provider answers the type (a stream handed in without one): fall back to jpg
        }
        File dir = new File(activity.getCacheDir(), "takephoto");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "." + (ext == null ? "jpg" : ext));
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file.getAbsolutePath();
    }
}
