/*
 * Covers the free-trial lists opened from tab 6, the product detail screen with applying and
 * favouriting there, and the pull-to-load OrderListActivity. It also holds static helpers that
 * other test classes import: nextIntent, mineEntry, rows and row. Most flows log in, open an entry
 * from tab 6 and wait for the asynchronous load before asserting. Logged-out checks instead start
 * the detail screen directly with a Product extra. A network failure is simulated by adding an
 * OkGo interceptor that throws while the offline flag is set.
 */
package com.tordavel.app.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lzy.okgo.OkGo;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.address.AddressTest;
import com.tordavel.app.bean.extra.Product;
import com.tordavel.app.data.IntentArgumentKey;
import com.tordavel.app.ui.free.FreeProductDetailActivity;
import com.tordavel.app.ui.free.OrderListActivity;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.start.Ui;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class FreeTrialTest extends AppTestCase {
    /**
     * volatile because the interceptor reads this flag on the HTTP client's thread while the test
     * thread sets it.
     */
    private volatile boolean offline;
    /**
     * Counts the paged requests that the interceptor refused while offline.
     */
    private final AtomicInteger refused = new AtomicInteger();

    public static Intent nextIntent() {
        Intent[] i = new Intent[1];
        // The one-element array lets the lambda hand out the intent. getNextStartedActivity
        // consumes what it returns, so each call yields the next intent that was started.
        Ui.waitFor(() -> (i[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return i[0];
    }

    private static String nextStarted() {
        // Strips the package, so com.tordavel.app.ui.LoginActivity becomes LoginActivity.
        return nextIntent().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    public static Activity mineEntry(MainActivity main, int entry) {
        main.selectTab(6);
        // The tab's views attach asynchronously, so the entry is polled for before it is tapped.
        Ui.waitFor(() -> main.findViewById(entry) != null);
        Ui.tap(main, entry);
        return Ui.next(main);
    }

    public static RecyclerView rows(Activity list, int count) {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // `>` binds tighter than `==`, so the laid-out state must match the count. A count of 0
        // waits for no children, and any other count waits for at least one child.
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() > 0 == count > 0);
        return rv;
    }

    public static String row(RecyclerView rv, int i) {
        // i is a child index among the laid-out rows, not an adapter position.
        return Ui.texts(rv.getChildAt(i)).toString();
    }

    private static FreeProductDetailActivity detail(Activity from) {
        FreeProductDetailActivity d = (FreeProductDetailActivity) Ui.next(from);
        // The button bar becomes visible only once the product has loaded.
        Ui.waitFor(() -> d.findViewById(R.id.layoutButton).getVisibility() == View.VISIBLE);
        return d;
    }

    private static FreeProductDetailActivity loggedOutDetail(long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FreeProductDetailActivity.class)
                .putExtra(IntentArgumentKey.INSTANCE.getKEY_INTENT_LONG_PRODUCT(), new Product("商品", id));
        FreeProductDetailActivity d = Ui.start(i);
        Ui.waitFor(() -> d.findViewById(R.id.layoutButton).getVisibility() == View.VISIBLE);
        return d;
    }

    /** Waits for the dialog with that message (a progress dialog may show first) and taps the button. */
    private static void answer(int button, String message) {
        AlertDialog[] d = new AlertDialog[1];
        // String.valueOf turns a null message into "null", which never matches, so an earlier
        // progress dialog just keeps the poll going.
        Ui.waitFor(() -> message.equals(String.valueOf(Shadows.shadowOf(d[0] = ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        d[0].getButton(button).performClick();
        // Idling runs the work that the click posts, such as starting the next screen.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void myListsShowTitleRowsOrEmptyAndOpenTheDetail() {
        MainActivity main = logIn();
        Activity list = mineEntry(main, R.id.layoutSignningActivity);
        Activity applying = list;
        // list is reassigned later, so this final copy is what the lambda captures.
        Ui.waitFor(() -> applying.findViewById(R.id.layoutNoData).getVisibility() == View.VISIBLE);
        rows(list, 0);
        assertEquals("正在报名的活动", text(list, R.id.tvTitle));

        list = mineEntry(main, R.id.layoutProduct);
        assertEquals("已获得的试用商品", text(list, R.id.tvTitle));
        assertEquals("[香薰加湿器, 工作人员正在为你代领]", row(rows(list, 1), 0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.imgClaim).getVisibility());

        list = mineEntry(main, R.id.layoutCollection);
        assertEquals("我的收藏", text(list, R.id.tvTitle));
        assertEquals("[声波电动牙刷, 收藏时间：2024-05-02 20:15:00]", row(rows(list, 1), 0));

        list = mineEntry(main, R.id.layoutFinishActivity);
        assertEquals("已完成的试用活动", text(list, R.id.tvTitle));
        RecyclerView rv = rows(list, 1);
        assertEquals("[智能运动手环, 报名时间：2024-04-20 18:00:00]", row(rv, 0));
        rv.getChildAt(0).performClick();
        FreeProductDetailActivity d = detail(list);
        assertEquals("智能运动手环", text(d, R.id.tvTitle));
        assertEquals("活动已结束", text(d, R.id.btnApply));
        // A finished activity shows its closing label on the apply button and disables it.
        assertFalse(d.findViewById(R.id.btnApply).isEnabled());
    }

    @Test
    public void detailPagesImagesAndOpensTheViewerAtTheTappedOne() {
        Activity list = mineEntry(logIn(), R.id.layoutCollection);
        rows(list, 1).getChildAt(0).performClick();
        FreeProductDetailActivity d = detail(list);
        assertEquals("报名申领试用", text(d, R.id.btnApply));
        assertEquals("1/3", text(d, R.id.tvImageIndex) + "/" + text(d, R.id.tvImageSize));
        ViewPager vp = d.findViewById(R.id.vpImage);
        vp.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("2", text(d, R.id.tvImageIndex));

        // Tapping the second pager's image opens the viewer at index 1. Moving the viewer to index
        // 2 and dismissing it leaves the detail pager on that image.
        d.getImagePagers().get(1).getView().findViewById(R.id.imageView).performClick();
        ShadowLooper.idleMainLooper();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        ViewPager full = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, full.getCurrentItem());
        full.setCurrentItem(2);
        viewer.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(2, vp.getCurrentItem());
        assertEquals("3", text(d, R.id.tvImageIndex));
    }

    @Test
    public void applyAsksForLoginThenAnAddressThenOffersAutoApply() {
        FreeProductDetailActivity out = loggedOutDetail(2001);
        Ui.tap(out, R.id.btnApply);
        // A logged-out apply asks the user to log in, and accepting starts LoginActivity.
        answer(AlertDialog.BUTTON_POSITIVE, "登录之后才可以申请试用，是否去登录？");
        assertEquals("LoginActivity", nextStarted());

        MainActivity main = logIn();
        Activity list = mineEntry(main, R.id.layoutCollection);
        rows(list, 1).getChildAt(0).performClick();
        FreeProductDetailActivity d = detail(list);
        Ui.tap(d, R.id.btnApply);
        // With no address saved, accepting the prompt opens the add form, which fill completes and
        // saves.
        answer(AlertDialog.BUTTON_POSITIVE, "您还没有填写收货地址，是否去填写收货地址？");
        AddressTest.fill(Ui.next(d), "李四");

        Ui.tap(d, R.id.btnApply);
        // With an address, the second apply succeeds and the button turns into a disabled
        // "applied" label.
        Ui.waitFor(() -> "已报名".equals(text(d, R.id.btnApply)));
        assertFalse(d.findViewById(R.id.btnApply).isEnabled());
        // After applying, the prompt offering automatic applying leads to SettingActivity when
        // accepted.
        answer(AlertDialog.BUTTON_POSITIVE, "亲，你可以试试系统自动报名，不用每次活动都手动报名哦！");
        assertEquals("SettingActivity", nextStarted());

        list = mineEntry(main, R.id.layoutSignningActivity);
        assertTrue(row(rows(list, 1), 0).startsWith("[声波电动牙刷, 报名时间："));
    }

    @Test
    public void favouriteNeedsLoginAndFollowsInIconTextAndList() {
        FreeProductDetailActivity out = loggedOutDetail(2002);
        Ui.tap(out, R.id.btnCollection);
        answer(AlertDialog.BUTTON_POSITIVE, "登录之后才可以收藏，是否去登录？");
        assertEquals("LoginActivity", nextStarted());

        MainActivity main = logIn();
        Activity list = mineEntry(main, R.id.layoutProduct);
        rows(list, 1).getChildAt(0).performClick();
        FreeProductDetailActivity d = detail(list);
        assertEquals("收藏", text(d, R.id.tvCollection));
        Ui.tap(d, R.id.btnCollection);
        Ui.waitFor(() -> "已收藏".equals(text(d, R.id.tvCollection)));
        // The icon is compared through its ConstantState, because two loads of the same drawable
        // are different objects.
        assertEquals(d.getResources().getDrawable(R.mipmap.collection_s_icon, null).getConstantState(),
                d.findViewById(R.id.imgCollection).getBackground().getConstantState());
        list = mineEntry(main, R.id.layoutCollection);
        // The first 13 characters are "[", the 5-character name, ", " and the 5-character label,
        // which cuts off the time. The new favourite comes first, before the seeded one.
        assertEquals("[香薰加湿器, 收藏时间：", row(rows(list, 2), 0).substring(0, 13));

        Ui.tap(d, R.id.btnCollection);
        Ui.waitFor(() -> "收藏".equals(text(d, R.id.tvCollection)));
        assertEquals(d.getResources().getDrawable(R.mipmap.collection_u_icon, null).getConstantState(),
                d.findViewById(R.id.imgCollection).getBackground().getConstantState());
        rows(mineEntry(main, R.id.layoutCollection), 1);
    }

    /** Drags through the PtrView as a finger does: 10 moves over 200 px, up (load-more) or down (refresh). */
    private static void drag(View ptr, boolean up) {
        // Going up starts at y 300 and ends at 100 in steps of 20; going down runs from 50 to 250.
        // The moves come 16 ms apart and the release comes at 180 ms.
        long t = SystemClock.uptimeMillis();
        float from = up ? 300 : 50;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 100, from + (up ? -20 : 20) * i, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_UP, 100, from + (up ? -200 : 200), 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ptrLoadMoreAppendsTheNextPageAndRefreshOrReturnStartsOver() {
        MainActivity main = logIn("13900000000", "654321");
        main.selectTab(6);
        Ui.waitFor(() -> main.findViewById(R.id.layoutCollection) != null);
        Ui.tap(main, R.id.layoutCollection);
        ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class, nextIntent()).setup();
        OrderListActivity list = c.get();
        View ptr = list.findViewById(R.id.ptrView);
        // This account's collection fills the first page with exactly 10 rows.
        RecyclerView rv = rows(list, 10);
        assertTrue(row(rv, 0).startsWith("[电动剃须刀, "));

        // A drag before the last row is shown loads nothing, so the count stays at 10.
        drag(ptr, true);
        Ui.idle(500);
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.scrollToPosition(9);
        Ui.idle(200);
        // A load-more that fails on the network is asked for again by the next one.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            // Only paged requests, those carrying pageIndex, are refused, so other calls still go
            // through.
            if (offline && chain.request().url().queryParameter("pageIndex") != null) {
                refused.incrementAndGet();
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        }).build());
        offline = true;
        drag(ptr, true);
        // The test waits until four refused paged requests have been counted, and the rows stay at
        // 10.
        Ui.waitFor(() -> refused.get() == 4);
        Ui.idle(500);
        assertEquals(10, rv.getAdapter().getItemCount());
        offline = false;
        drag(ptr, true);
        // Once back online, the next drag appends the 11th row. A further drag adds nothing, and
        // the list stays in place.
        rows(list, 11);
        drag(ptr, true);
        Ui.idle(500);
        assertEquals(11, rv.getAdapter().getItemCount());
        assertEquals(0, rv.getTop());

        // Returning to the screen starts over from the first page of 10.
        AddressTest.back(c);
        Ui.idle(500);
        rows(list, 10);
        assertEquals(View.GONE, list.findViewById(R.id.layoutNoData).getVisibility());

        rv.scrollToPosition(9);
        Ui.idle(200);
        drag(ptr, true);
        rows(list, 11);
        rv.scrollToPosition(0);
        Ui.idle(200);
        // Dragging down at the top refreshes, which also drops the appended row.
        drag(ptr, false);
        rows(list, 10);
    }
}
