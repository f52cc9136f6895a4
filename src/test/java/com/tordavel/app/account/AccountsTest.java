/*
 * Tests of the accounts tab and the add-account flow against the stub server. The tab is the
 * FreeProductFragment under tab 1, and its list is laid out by hand so rows can be read. Adding an
 * account goes through AddAccountActivity, then polling leads to a success page, a result dialog,
 * an SMS-code screen or a captcha screen; landsOnListWith checks that the new row appears. Paging
 * is watched by an OkHttp interceptor that records each list request's pageIndex and can fail or
 * hold it. The pages, offline and held fields are shared between the test thread and the network
 * threads.
 */
package com.tordavel.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.data.AES;
import com.tordavel.app.ui.free.FreeProductFragment;
import com.tordavel.app.ui.main.AddAccountActivity;
import com.tordavel.app.ui.main.AddSuccessActivity;
import com.tordavel.app.ui.main.HangDetailsActivity;
import com.tordavel.app.ui.main.JDLoginValidate;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.app.ui.main.SMSCodeActivity;
import com.tordavel.start.Ui;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountsTest extends AppTestCase {
    /**
     * Written from OkHttp's threads and read by the test, so it must be a thread-safe list.
     */
    private final List<String> pages = new CopyOnWriteArrayList<>();
    private volatile boolean offline;
    /**
     * A count of zero lets requests through at once; a count of one holds each list request until
     * countDown or for at most 10 s.
     */
    private volatile CountDownLatch held = new CountDownLatch(0);

    /** Keeps the page of every account-list request; offline fails them, held keeps them waiting. */
    private void watchPages() {
        // OkGo's client is rebuilt with the interceptor added, so only list requests made after
        // this call are recorded.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().equals("/wangxin/user/list")) {
                pages.add(chain.request().url().queryParameter("pageIndex"));
                if (offline) throw new IOException("offline");
                // An interrupt becomes an IOException, so the request fails like a network error.
                try { held.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new IOException(e); }
            }
            return chain.proceed(chain.request());
        }).build());
    }

    /** Scrolls to the top, then down to the last row, where the list stops. */
    private static void toBottom(RecyclerView rv) {
        // Going to the top first makes the second scroll a real move that stops at the bottom
        // again.
        rv.smoothScrollToPosition(0);
        Ui.idle(500);
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        Ui.idle(500);
    }

    private static View accountsTab(MainActivity main) {
        main.selectTab(1);
        // Returns the view of the first FreeProductFragment found.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FreeProductFragment) return f.getView();
        throw new AssertionError("no accounts tab");
    }

    private static RecyclerView list(View tab) {
        RecyclerView rv = tab.findViewById(R.id.recyclerView);
        // A manual 1080×1200 layout gives the list child views, so rows and their texts can be
        // read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1200);
        return rv;
    }

    /** The activity started next, waiting real seconds: CheckResultUtil polls every 3 s and lets its bar fill first. */
    private static Activity nextAfterPolling(Activity from) {
        // At most 200 rounds of 200 ms, about 40 s, for some activity start to appear.
        for (int i = 0; i < 200 && Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) Ui.idle(200);
        return Ui.next(from);
    }

    private Activity addAccount(MainActivity main, String account, boolean jd) {
        // performClick returns true only when a click listener ran, so this also checks that the
        // add entry is wired.
        assertTrue(accountsTab(main).findViewById(R.id.addAccountLayout).performClick());
        Activity add = Ui.next(main);
        assertEquals(AddAccountActivity.class, add.getClass());
        // Switches the account type to JD before the fields are filled.
        if (jd) add.findViewById(R.id.rbJd).performClick();
        Ui.type(add, R.id.edAccount, account);
        Ui.type(add, R.id.edPassword, "secret");
        Ui.tap(add, R.id.btnAdd);
        return add;
    }

    private static void landsOnListWith(Activity done, String account) {
        assertEquals(AddSuccessActivity.class, done.getClass());
        Ui.tap(done, R.id.btnBack);
        View tab = accountsTab((MainActivity) Ui.next(done));
        Ui.waitFor(() -> Ui.texts(list(tab)).contains(account));
    }

    @Test
    public void accountsTabShowsIncomeAndAccountsRefreshesAndPages() throws Exception {
        View tab = accountsTab(logIn());
        // The accounts and the balance come from two requests.
        Ui.waitFor(() -> Ui.texts(list(tab)).contains("jd_buyer02") && "100.00".equals(text(tab, R.id.tvBalance)));
        assertEquals("52.50", text(tab, R.id.tvAccumulatedIncome));
        RecyclerView rv = list(tab);
        // Two rows of four texts each; the states 挂机中 and 已停止 pick different dot drawables below.
        assertEquals(Arrays.asList("t", "tb_seller01", "挂机中", "12.50", "j", "jd_buyer02", "已停止", "0.00"), Ui.texts(rv));
        TextView state = rv.getChildAt(0).findViewById(R.id.tvState);
        // The state's left drawable is green for the running row and pink for the stopped one.
        assertEquals(R.drawable.bg_circular_green, Shadows.shadowOf(state.getCompoundDrawables()[0]).getCreatedFromResId());
        state = rv.getChildAt(1).findViewById(R.id.tvState);
        assertEquals(R.drawable.bg_circular_pink, Shadows.shadowOf(state.getCompoundDrawables()[0]).getCreatedFromResId());

        // Ten more accounts are added straight through the API. With the two already there that
        // makes 12, so a first page of 10 and a second page of 2.
        for (int i = 0; i < 10; i++) {
            String id = new JsonParser().parse(api("POST", "/wangxin/user/add", "Account", "shop" + i,
                    "Password", AES.encrypt("pw", "YOUR_ACCOUNT_KEY"), "AppType", "1")).getAsJsonObject().getAsJsonObject("Data").get("Id").getAsString();
            api("GET", "/wangxin/user/result", "Id", id, "AppType", "1");
            api("GET", "/wangxin/user/result", "Id", id, "AppType", "1");
        }
        SwipeRefreshLayout refresh = tab.findViewById(R.id.swipeRefreshLayout);
        pull(refresh);
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == 10 && !refresh.isRefreshing());
        // Watching starts after the first page has loaded, so only next-page requests are
        // recorded.
        watchPages();
        // A next page that fails on the network is asked for again at the next stop at the bottom.
        offline = true;
        rv.smoothScrollToPosition(9);
        // The failing page is requested four times, and the list keeps its 10 rows.
        Ui.waitFor(() -> pages.size() == 4);
        Ui.idle(300);
        assertEquals(10, rv.getAdapter().getItemCount());
        offline = false;
        pages.clear();
        // While it loads, stopping at the bottom again asks for no other page.
        held = new CountDownLatch(1);
        toBottom(rv);
        Ui.waitFor(() -> pages.size() == 1);
        // A second stop at the bottom while the request is held must not add another request.
        toBottom(rv);
        held.countDown();
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // Only page 2 was asked for, and its 2 rows bring the list from 10 to 12.
        assertEquals("[2]", pages.toString());
    }

    @Test
    public void noAccountsShowsTheEmptyState() {
        // A user with no accounts, so the tab must show its empty layout.
        View tab = accountsTab(logIn("13900000000", "654321"));
        Ui.waitFor(() -> tab.findViewById(R.id.notDataLayout).getVisibility() == View.VISIBLE);
        assertTrue(Ui.texts(tab).contains("还没有账号，点击上方添加"));
    }

    @Test
    public void accountRowOpensItsHangLog() {
        MainActivity main = logIn();
        View tab = accountsTab(main);
        Ui.waitFor(() -> list(tab).getChildCount() == 2);
        assertTrue(list(tab).getChildAt(0).findViewById(R.id.layoutItem).performClick());
        Activity details = Ui.next(main);
        assertEquals(HangDetailsActivity.class, details.getClass());
        RecyclerView log = details.findViewById(R.id.recyclerView);
        Ui.waitFor(() -> log.getAdapter().getItemCount() == 2);
        // The header, the account row, then the two log times, newest first.
        assertEquals(Arrays.asList("返回", "挂机详情", "tb_seller01", "挂机中", "12.50", "2024-05-02 09:00:00", "2024-05-01 09:00:00"),
                Ui.texts(details.getWindow().getDecorView()));
    }

    @Test
    public void addedAccountIsVerifiedWhilePendingAndListed() {
        MainActivity main = logIn();
        Activity add = addAccount(main, "tb_new01", false);
        // The first poll answers 2600 (pending): its message replaces the dialog's text and polling goes on.
        Ui.waitFor(() -> "正在验证账号…".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip)).getText().toString()));
        Activity done = nextAfterPolling(add);
        assertTrue(add.isFinishing());
        landsOnListWith(done, "tb_new01");
    }

    @Test
    public void refusedAccountShowsTheResultDialog() {
        Activity add = addAccount(logIn(), "tb_bad01", false);
        // A refused account ends polling with a result dialog instead of a new screen.
        Ui.waitFor(() -> Ui.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("验证结果"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("验证结果", "账号或密码错误，验证未通过", "确定"), Ui.texts(dialog.getWindow().getDecorView()));
        assertFalse(add.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog finishes the add screen.
        Ui.waitFor(add::isFinishing);
    }

    @Test
    public void smsCodeAskedIsSubmittedAndPollingResumes() {
        Activity add = addAccount(logIn(), "tb_sms01", false);
        Activity sms = nextAfterPolling(add);
        assertEquals(SMSCodeActivity.class, sms.getClass());
        assertEquals("tb_sms01", ((TextView) sms.findViewById(R.id.tvAccount)).getText().toString());
        // The SMS code the stub last issued for the logged-in user's phone is typed in.
        Ui.type(sms, R.id.edCode, stub.lastCode(PHONE));
        Ui.tap(sms, R.id.btnSubmit);
        landsOnListWith(nextAfterPolling(sms), "tb_sms01");
    }

    @Test
    public void captchaIsShownRefreshedAndAnsweredWithTheRegionCode() {
        // System.out is captured because the stub prints captcha answers there; it is restored in
        // finally so later tests print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Activity add = addAccount(logIn(), "jd_captcha01", true);
            Activity captcha = nextAfterPolling(add);
            assertEquals(JDLoginValidate.class, captcha.getClass());
            ImageView image = captcha.findViewById(R.id.imgCode);
            assertNotNull(image.getDrawable());
            String first = answer(printed);
            // The drawable is cleared so the wait below only passes once tapping the image has
            // loaded a new picture.
            image.setImageDrawable(null);
            Ui.tap(captcha, R.id.imgCode);
            Ui.waitFor(() -> image.getDrawable() != null);
            String answer = answer(printed);
            // Types a wrong answer: the first picture's answer if the refresh changed it,
            // otherwise a word that cannot match.
            Ui.type(captcha, R.id.edCode, answer.equals(first) ? "wrong" : first);
            Ui.tap(captcha, R.id.btnSubmit);
            Ui.waitFor(() -> "验证码错误".equals(toast()));
            Ui.type(captcha, R.id.edCode, answer);
            // The region code is sent along with the right answer.
            Ui.type(captcha, R.id.edPosition, "110000");
            Ui.tap(captcha, R.id.btnSubmit);
            landsOnListWith(nextAfterPolling(captcha), "jd_captcha01");
        } finally {
            System.setOut(out);
        }
    }

    /** The captcha answer the stand-in printed last (its console is how a tester reads the picture). */
    private static String answer(ByteArrayOutputStream printed) {
        // Keeps the last match, so the answer belongs to the newest picture; null if nothing was
        // printed.
        Matcher m = Pattern.compile("\\[stub captcha\\] jd_captcha01: (\\d+)").matcher(printed.toString());
        String last = null;
        while (m.find()) last = m.group(1);
        return last;
    }
}
