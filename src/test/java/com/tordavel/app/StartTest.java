package com.tordavel.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.tordavel.app.ui.sign.LoginActivity;
import com.tordavel.start.Ui;
import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void launcherWithNoOneLoggedInLandsOnLogin() {
        Activity splash = Ui.launch();
        Ui.idle(2100);
        assertEquals(LoginActivity.class, Ui.next(splash).getClass());
    }
}
