package com.tordavel.app;

import android.app.Activity;
import android.app.Instrumentation;
import androidx.test.platform.app.InstrumentationRegistry;
import com.lzy.okgo.OkGo;
import com.tordavel.app.data.UserInfoManager;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.app.ui.sign.LoginActivity;
import com.tordavel.app.utils.ToastUtil;
import com.tordavel.app.utils.acp.Acp;
import com.tordavel.start.Ui;
import com.tordavel.stub.StubRunner;
import com.tordavel.stub.StubServer;
import java.lang.reflect.Field;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test starts from the seeded stand-in servers and a fresh app: the app's singletons keep the
 * previous test's objects otherwise.
 */
@RunWith(StubRunner.class)
public abstract class AppTestCase {
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";
    protected final StubServer stub = StubServer.get();

    @Before
    public void freshApp() throws Exception {
        stub.reset();
        for (Object[] f : new Object[][] {{UserInfoManager.class, "loginInfoManager"}, {EventBus.class, "defaultInstance"},
                {Acp.class, "instance"}, {ToastUtil.class, "sToastUtil"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void cancelRequests() {
        OkGo.getInstance().cancelAll();
    }

    /** Logs in on the login screen and returns the MainActivity it opens. */
    protected MainActivity logIn(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.type(login, R.id.edAccount, phone);
        Ui.type(login, R.id.edPassword, password);
        Ui.tap(login, R.id.btnLogin);
        return (MainActivity) Ui.next(login);
    }

    protected MainActivity logIn() {
        return logIn(PHONE, PASSWORD);
    }

    /** The user is back on this screen after the one above it closed: Android pauses and resumes it. */
    protected static void back(Activity activity) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(activity);
        i.callActivityOnResume(activity);
        ShadowLooper.idleMainLooper();
    }

    /** Android destroys a screen after it finished. */
    protected static void close(Activity activity) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(activity);
        i.callActivityOnStop(activity);
        i.callActivityOnDestroy(activity);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
