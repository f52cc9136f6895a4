/*
 * On first creation, it asks for the permissions named in the intent. When the answer comes back,
 * it collects the refused ones, finishes, and passes that list to Acp.onResult.
 */
package com.tordavel.app.utils.acp;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks the system for the permissions Acp passed in, reports the answer to Acp and closes.
 */
public class AcpActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "acp_permissions";
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is made only on first creation, so a recreated activity does not ask again.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        // An interrupted request comes back with empty arrays and counts as refused.
        if (permissions.length == 0) {
            // Every permission from the intent is counted as refused.
            Collections.addAll(denied, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS));
        }
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // The activity finishes before reporting, so the listener runs with this screen already
        // closing.
        finish();
        Acp.getInstance(this).onResult(denied);
    }
}
