/*
 * A process-wide singleton on the application context. request checks each permission and answers
 * onGranted at once when none are missing. Otherwise it stores the listener and starts AcpActivity
 * with only the missing permissions. onResult hands the outcome to that stored listener. The field
 * holds one pending listener, so a second request made before the result arrives replaces the
 * first.
 */
package com.tordavel.app.utils.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permission requests. Permissions already granted answer at once; the others are asked
 * for through AcpActivity, which reports back here.
 */
public class Acp {
    private static Acp instance;
    private final Context context;
    private AcpListener listener;

    private Acp(Context context) {
        this.context = context;
    }

    public static synchronized Acp getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps this singleton from keeping any activity
            // alive.
            instance = new Acp(context.getApplicationContext());
        }
        return instance;
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : options.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permission list also lands here and is granted at once.
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        this.listener = listener;
        Intent intent = new Intent(context, AcpActivity.class);
        intent.putExtra(AcpActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        // Starting an activity from the application context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Called by AcpActivity with the permissions the user refused; the listener is used once.
     */
    void onResult(List<String> denied) {
        AcpListener l = listener;
        // The listener is cleared before it is called, so a second onResult does nothing.
        listener = null;
        if (l == null) {
            return;
        }
        if (denied.isEmpty()) {
            l.onGranted();
        } else {
            l.onDenied(denied);
        }
    }
}
