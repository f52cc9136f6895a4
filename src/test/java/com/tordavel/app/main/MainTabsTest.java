/*
 * Robolectric tests of the main screen's bottom tabs: each tab shows its own fragment, logged-out
 * users get a login prompt, the profile tab refreshes and opens its entries, and the web tab loads
 * and keeps a signed page. Most tests begin with the inherited logIn() and reach a tab's view
 * through tab(). Clicks that start activities are checked through the shared application shadow.
 * Robolectric queues every started intent, so each read with getNextStartedActivity takes the next
 * intent in click order.
 */
package com.tordavel.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.bean.httpresp.BaseResponse;
import com.tordavel.app.data.IntentArgumentKey;
import com.tordavel.app.data.OrderType;
import com.tordavel.app.data.UserInfoManager;
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper;
import com.tordavel.app.http.callback.JsonCallback;
import com.tordavel.app.ui.address.AddressListActivity;
import com.tordavel.app.ui.authTB.AuthTbInputAccountActivity;
import com.tordavel.app.ui.chat.ChatActivity;
import com.tordavel.app.ui.circle.CircleFragment;
import com.tordavel.app.ui.consult.ConsultFragment;
import com.tordavel.app.ui.free.FreeProductFragment;
import com.tordavel.app.ui.free.OrderListActivity;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.app.ui.main.MineFragment;
import com.tordavel.app.ui.main.SnatchFragment;
import com.tordavel.app.ui.main.ToLoginFragment;
import com.tordavel.app.ui.save.SaveMoneyFragment;
import com.tordavel.app.ui.setting.SettingActivity;
import com.tordavel.app.ui.sign.LoginActivity;
import com.tordavel.app.ui.task.SnatchOrderListActivity;
import com.tordavel.app.ui.task.TaskOrderListActivity;
import com.tordavel.app.ui.task.TaskProductDetailActivity;
import com.tordavel.app.ui.task.TaskProductFragment;
import com.tordavel.app.ui.wallet.WalletActivity;
import com.tordavel.app.ui.web.WebActivity;
import com.tordavel.start.Ui;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MainTabsTest extends AppTestCase {
    /**
     * Shadow of the test application, shared by started() and the logged-out checks; each
     * getNextStartedActivity call removes the intent it returns from the queue.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Returns the first visible fragment in the activity's fragment manager, or null if none is
     * visible; the tab checks rely on only the selected tab's fragment being visible.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    /**
     * Polls until the application records a started activity and returns that intent; the
     * one-element array lets the lambda hand back the value it read.
     */
    private Intent started() {
        Intent[] next = {null};
        Ui.waitFor(() -> (next[0] = app.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void tabsShowTheirFragmentsAndAskForLoginWhenLoggedOut() {
        MainActivity main = logIn();
        // tabs and kinds are parallel arrays: index i pairs a tab id with the fragment class that
        // tapping it must show, e.g. index 1 pairs tabAccount with FreeProductFragment.
        int[] tabs = {R.id.tabTask, R.id.tabAccount, R.id.tabSnatch, R.id.tabConsult, R.id.tabSave, R.id.tabCircle, R.id.tabMine};
        Class<?>[] kinds = {TaskProductFragment.class, FreeProductFragment.class, SnatchFragment.class, ConsultFragment.class,
                SaveMoneyFragment.class, CircleFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Ui.tap(main, tabs[i]);
            assertEquals(kinds[i], shown(main).getClass());
            // The tapped tab's own view must also be marked selected, not just its fragment shown.
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }

        settle();
        UserInfoManager.instance(main).logout();
        // A fresh MainActivity is built after logout so its tabs are created with no logged-in
        // user.
        MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tap(out, R.id.tabAccount);
        // Without a login, the account tab shows ToLoginFragment instead of FreeProductFragment,
        // and the snatch tab's fragment carries a login button that must start LoginActivity.
        assertEquals(ToLoginFragment.class, shown(out).getClass());
        Ui.tap(out, R.id.tabSnatch);
        shown(out).getView().findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class, Ui.next(out).getClass());
    }

    @Test
    public void mineShowsTheRefreshedProfileAndOpensItsEntries() {
        MainActivity main = logIn();
        boolean[] renamed = {false};
        // The rename goes through the HTTP helper rather than the screen, so the profile tab has
        // to pick up the new name on its own refresh; the test waits for the callback before
        // opening the tab.
        UserInfoHttpHelper.INSTANCE.editUserName(main, "小明", new JsonCallback<BaseResponse>() {
            @Override public void onLogicSuccess(BaseResponse response) {
                renamed[0] = true;
            }
        });
        Ui.waitFor(() -> renamed[0]);
        View mine = tab(main, 6);
        TextView name = mine.findViewById(R.id.tvUserName);
        // Right after opening, the tab still shows the earlier name; the wait below proves that it
        // later refreshes to the renamed one.
        assertEquals("试用达人", name.getText().toString());
        Ui.waitFor(() -> "小明".contentEquals(name.getText()));
        assertEquals("138****0000", ((TextView) mine.findViewById(R.id.tvAccount)).getText().toString());

        // Each row is {view id, activity class its click must start, optional order type extra};
        // rows of length 2 expect no order type extra.
        Object[][] entries = {{R.id.layoutCustomerService, ChatActivity.class}, {R.id.layoutAbout, WebActivity.class},
                {R.id.layoutSignningActivity, OrderListActivity.class, OrderType.TYPE_APPLY},
                {R.id.layoutProduct, OrderListActivity.class, OrderType.TYPE_EXECUTING},
                {R.id.layoutFinishActivity, OrderListActivity.class, OrderType.TYPE_END},
                {R.id.layoutCollection, OrderListActivity.class, OrderType.TYPE_COLLECTION},
                {R.id.layoutAddress, AddressListActivity.class}, {R.id.layoutSetting, SettingActivity.class},
                {R.id.layoutTaobao, AuthTbInputAccountActivity.class}, {R.id.layoutOnTrial, TaskOrderListActivity.class},
                {R.id.layoutWallet, WalletActivity.class}};
        for (Object[] e : entries) {
            mine.findViewById((Integer) e[0]).performClick();
            Intent next = started();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            // e.g. layoutProduct must send TYPE_EXECUTING, while layoutAddress sends none, so
            // getSerializableExtra must return null.
            assertEquals(e.length > 2 ? e[2] : null, next.getSerializableExtra(IntentArgumentKey.INSTANCE.getKEY_INTENT_ENUM_ORDER_TYPE()));
        }

        UserInfoManager.instance(main).logout();
        // After logout, only the first two entries (customer service and about) still open their
        // screens with no toast. Every later entry must show the expected toast and start nothing.
        // The order of the entries array is what makes i < 2 select those two. ShadowToast.reset
        // clears the last toast so each click is judged on its own, and idling the looper runs
        // posted work before the toast is read.
        for (int i = 0; i < entries.length; i++) {
            ShadowToast.reset();
            mine.findViewById((Integer) entries[i][0]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i < 2 ? null : "未登录，请登录后继续操作", toast());
            assertEquals(i < 2, app.getNextStartedActivity() != null);
        }
    }

    @Test
    public void snatchTabIsSignedAgainWhenTheSystemRestoresTheApp() throws Exception {
        logIn();
        // Built through a controller so its state can be saved and the activity torn down, as the
        // system would do.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        tab(c.get(), 2);
        Bundle saved = new Bundle();
        c.saveInstanceState(saved).pause().stop().destroy();
        // Clearing the static loginInfoManager field by reflection mimics a process restart: the
        // next UserInfoManager.instance call has to build a new manager.
        Field users = UserInfoManager.class.getDeclaredField("loginInfoManager"); // the process ends
        users.setAccessible(true);
        users.set(null, null);
        // Restoring from the saved bundle makes the fragment manager recreate the fragments.
        // Exactly one SnatchFragment must come back, and it must load the login URL with the
        // current sign rather than keep an unsigned page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        int restored = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof SnatchFragment)) continue;
            restored++;
            assertEquals("https://free.shop.example/user/login?sign=" + UserInfoManager.instance(main).getLoginSign(),
                    shadowOf((WebView) f.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        }
        assertEquals(1, restored);
    }

    @Test
    public void snatchTabLoadsTheSignedPageOpensTaobaoLinksAndWalksBack() throws Exception {
        MainActivity main = logIn();
        View snatch = tab(main, 2);
        WebView web = snatch.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        assertEquals("https://free.shop.example/user/login?sign=" + UserInfoManager.instance(main).getLoginSign(), page.getLastLoadedUrl());
        SwipeRefreshLayout refresh = snatch.findViewById(R.id.refreshLayout);
        // A pull to refresh must reload the current page once instead of loading a new URL.
        pull(refresh);
        assertEquals(1, page.getReloadInvocations());

        String link = "taobao://item.taobao.com/item.htm?id=1001";
        // With checkActivities(true), Robolectric throws when an activity with no resolvable
        // handler is started. So with no app for the link, the client must decline it (return
        // false) and show the not-installed toast.
        app.checkActivities(true);
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(web, link));
        ShadowLooper.idleMainLooper();
        assertEquals("您未安装手机淘宝", toast());
        ResolveInfo taobao = new ResolveInfo();
        taobao.activityInfo = new ActivityInfo();
        taobao.activityInfo.packageName = "com.taobao.taobao";
        taobao.activityInfo.name = "com.taobao.taobao.Main";
        // Registering a ResolveInfo for this exact ACTION_VIEW intent makes the link resolvable;
        // the client now handles it itself (returns true) and starts an intent whose data is the
        // link.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), taobao);
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, app.getNextStartedActivity().getDataString());

        String next = "https://free.shop.example/product/list";
        // Two history entries and a finished page load give the web view a page to go back to,
        // which is what must make the back button visible and stop the refresh spinner.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.pushEntryToHistory(next);
        page.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(next);
        ShadowLooper.idleMainLooper();
        assertFalse(refresh.isRefreshing());
        assertEquals(View.VISIBLE, snatch.findViewById(R.id.btnBack).getVisibility());
        // The first back press must step back in the page history rather than close the screen;
        // after that step, the second press finishes the activity.
        main.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void snatchOrdersOpenFromTheSnatchTabAndOpenProductsNatively() {
        MainActivity main = logIn();
        tab(main, 2).findViewById(R.id.btnOrders).performClick();
        SnatchOrderListActivity orders = (SnatchOrderListActivity) Ui.next(main);
        WebView web = orders.findViewById(R.id.webView);
        assertEquals("https://accountappapi.mall.example/user/order/login?sign=" + UserInfoManager.instance(main).getLoginSign(),
                shadowOf(web).getLastLoadedUrl());
        // Both a plain product link and one with a trailing slash, query and fragment must be
        // caught and opened natively with product id 1002, so whatever follows the number does not
        // change the parsed id.
        for (String link : new String[] {"http://free.shop.example/product/detail/1002", "http://free.shop.example/product/detail/1002/?from=orders#top"}) {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
            Intent detail = started();
            assertEquals(TaskProductDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(1002L, detail.getLongExtra(IntentArgumentKey.INSTANCE.getKEY_INTENT_LONG_PRODUCT(), 0));
        }
    }

    @Test
    public void aboutOpensTheAboutPage() {
        MainActivity main = logIn();
        tab(main, 6).findViewById(R.id.layoutAbout).performClick();
        WebActivity about = (WebActivity) Ui.next(main);
        // The about entry opens WebActivity with a fixed title and the about page URL.
        assertEquals("关于示例", ((TextView) about.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("http://apiv1.shop.example/content/html/about/index.html", shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
