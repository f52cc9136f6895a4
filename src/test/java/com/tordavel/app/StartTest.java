/*
 * Robolectric tests of the launch path. A launched welcome screen hands over to login when nobody
 * is logged in, and a partly denied permission request still ends on login. Pressing back on the
 * welcome screen and tearing it down starts nothing. Each check of what the splash started comes
 * only after idling 2100 ms.
 */
package com.tordavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import com.tordavel.app.ui.main.WelcomeActivity;
import com.tordavel.app.ui.sign.LoginActivity;
import com.tordavel.start.Ui;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

public class StartTest extends AppTestCase {

    @Test
    public void launcherWithNoOneLoggedInLandsOnLogin() {
        Activity splash = Ui.launch();
        Ui.idle(2100);
        assertEquals(LoginActivity.class, Ui.next(splash).getClass());
    }

    @Test
    public void aDeniedPermissionStillLandsOnLoginAndBackOnTheSplashOpensNothing() {
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Activity asking = Ui.next(splash);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(asking).getLastRequestedPermission();
        // The result array pairs with the requested permissions by index, so the first is granted
        // and the second denied; login is expected anyway.
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Ui.idle(2100);
        assertEquals(LoginActivity.class, Ui.next(splash).getClass());

        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Both permissions are granted first so the second splash does not stop at the asking
        // screen. Clearing earlier starts means the null check below sees only what this splash
        // starts.
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.clearNextStartedActivities();
        ActivityController<WelcomeActivity> again = Robolectric.buildActivity(WelcomeActivity.class).setup();
        again.get().onBackPressed();
        // The splash is torn down right after back, so the null check after the wait shows that no
        // delayed start survives.
        again.pause().stop().destroy();
        Ui.idle(2100);
        assertNull(app.getNextStartedActivity());
    }
}
