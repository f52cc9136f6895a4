package com.tordavel.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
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
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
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

    /**
     * Requests and chat sockets still open are ended, and what they post to the main looper runs
     * now: left for the next test, it would run before that test's app exists.
     */
    @After
    public void cancelRequests() {
        OkGo.getInstance().cancelAll();
        stub.reset();
        Ui.idle(300);
    }

    /** The requests the screens sent are answered and their callbacks have run, as before a user's next step. */
    protected static void settle() {
        Ui.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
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

    /** Calls the stand-in as the logged-in user, to set up data a test needs; returns the body. */
    protected static String api(String method, String path, String... kv) throws Exception {
        okhttp3.HttpUrl.Builder url = okhttp3.HttpUrl.get(com.tordavel.app.http.api.Host.INSTANCE.getHost() + path).newBuilder();
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            if (method.equals("GET")) url.addQueryParameter(kv[i], kv[i + 1]); else form.add(kv[i], kv[i + 1]);
        }
        okhttp3.Request r = new okhttp3.Request.Builder().url(url.build()).method(method, method.equals("GET") ? null : form.build())
                .header("sign", UserInfoManager.instance(RuntimeEnvironment.getApplication()).getLoginSign()).build();
        try (okhttp3.Response res = new okhttp3.OkHttpClient().newCall(r).execute()) {
            return res.body().string();
        }
    }

    /** What a pull-down on the layout does: it shows the spinner and calls its refresh listener. */
    protected static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** A list of the stand-in's seed data ("coupons", "circle"...), for a test to add to or empty. */
    @SuppressWarnings("unchecked")
    protected List<Object> seed(String name) throws Exception {
        Field f = StubServer.class.getDeclaredField("seed");
        f.setAccessible(true);
        Object seed = f.get(stub);
        Field list = seed.getClass().getDeclaredField(name);
        list.setAccessible(true);
        return (List<Object>) list.get(seed);
    }

    /** Selects a tab of MainActivity and returns the view of the fragment it shows. */
    protected static View tab(MainActivity main, int index) {
        main.selectTab(index);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f.getView();
        throw new AssertionError("no tab shown");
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

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Logs in and opens a tab of MainActivity once its list shows that many rows. */
    protected MainActivity tabWithRows(int index, int rows) {
        MainActivity main = logIn();
        main.selectTab(index);
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == rows && rv.getChildCount() > 0);
        return main;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
