// Stand-in for TakePhoto 4.x (com.jph.takephoto.permission.PermissionManager): the picking methods (onPick...) need
// READ_EXTERNAL_STORAGE; when it is missing it is requested from the user and the call waits (is dropped).
package com.jph.takephoto.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jph.takephoto.model.TContextWrap;

import java.lang.reflect.Method;

public class PermissionManager {
    public static final int REQUEST_PERMISSIONS = 2000;

    public enum TPermissionType { GRANTED, NOT_NEED, WAIT }

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        if (!method.getName().startsWith("onPick")) return TPermissionType.NOT_NEED;
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(contextWrap.getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
            return TPermissionType.GRANTED;
        }
        ActivityCompat.requestPermissions(contextWrap.getActivity(), new String[]{permission}, REQUEST_PERMISSIONS);
        return TPermissionType.WAIT;
    }
}
