/*
 * Robolectric tests of the coupon screens: the coupon tab's grid, paging and refresh, keyword
 * search, the signature on the search request, and the detail screen with its receive button.
 * capture() swaps OkGo's client for one with a recording interceptor, so a test that inspects
 * request URLs must call it before those requests go out. seed(...) returns live fixture lists,
 * and tests edit them to shape later responses.
 */
package com.tordavel.app.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.lzy.okgo.OkGo;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.app.ui.save.SaveMoneyActivity;
import com.tordavel.app.ui.save.SaveMoneyDetailActivity;
import com.tordavel.start.Ui;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.HttpUrl;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

public class SaveMoneyTest extends AppTestCase {
    /**
     * A copy-on-write list, because the interceptor adds URLs from OkHttp's worker threads while
     * the test thread reads and clears the list.
     */
    private final List<HttpUrl> sent = new CopyOnWriteArrayList<>();

    /** Keeps the URL of every request the app sends from now on. */
    private void capture() {
        // newBuilder keeps the current client's setup and adds one interceptor; because OkGo is a
        // singleton, the new client serves every later request in the test.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    sent.add(chain.request().url());
                    return chain.proceed(chain.request());
                }).build());
    }

    @Test
    public void couponsTabShowsTwoColumnsPagesOnScrollAndRefreshes() throws Exception {
        List<Object> coupons = seed("coupons");
        // Appends 20 more items, cycling through the first five (i % 5 runs 0 to 4 four times), so
        // there are enough rows for a second page after the first 20.
        for (int i = 0; i < 20; i++) coupons.add(coupons.get(i % 5));
        MainActivity main = tabWithRows(4, 20);
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        View row = rv.getChildAt(0);
        assertEquals("补水保湿面膜 20片装", text(row, R.id.tvTitle));
        assertEquals("150人购买", text(row, R.id.tvSaleNum));
        assertEquals("￥59.90", text(row, R.id.tvPrice));
        // The original price must be struck through, while the coupon price below is shown
        // plainly.
        assertTrue((((TextView) row.findViewById(R.id.tvPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("￥39.90", text(row, R.id.tvServerMoney));

        rv.smoothScrollToPosition(19);
        // Scrolling to the last row of the first page must fetch the next page; the wait expects
        // 25 rows in all.
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == 25);

        // Emptying the live seed list makes the refreshed first page empty, so the list drops to
        // zero rows and the empty-state layout, two parents above the list, must become visible.
        coupons.clear();
        pull((SwipeRefreshLayout) rv.getParent());
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, ((View) rv.getParent().getParent()).findViewById(R.id.notDataLayout).getVisibility());
    }

    @Test
    public void searchTakesTheKeywordFromSearchOrRefresh() throws Exception {
        MainActivity main = tabWithRows(4, 5);
        Ui.tap(main, R.id.layoutInput);
        Activity search = Ui.next(main);
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        Ui.type(search, R.id.edKeyword, "耳机");
        Ui.tap(search, R.id.tvSearch);
        // Waits for both the adapter count and a laid-out child so that getChildAt(0) is a bound
        // row.
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
        assertEquals("蓝牙耳机 运动款", text(rv.getChildAt(0), R.id.tvTitle));
        // A new keyword followed by a pull to refresh must search with the edit box's current
        // text, not with the keyword of the last search.
        Ui.type(search, R.id.edKeyword, "保温");
        pull((SwipeRefreshLayout) rv.getParent());
        Ui.waitFor(() -> "不锈钢保温杯 500ml".equals(text(rv.getChildAt(0), R.id.tvTitle)));
        assertEquals(View.GONE, search.findViewById(R.id.notDataLayout).getVisibility());
        Ui.type(search, R.id.edKeyword, "无此商品");
        Ui.tap(search, R.id.tvSearch);
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.notDataLayout).getVisibility());
    }

    @Test
    public void searchRequestIsSignedOverAllItsParameters() throws Exception {
        Activity search = Ui.start(new Intent(RuntimeEnvironment.getApplication(), SaveMoneyActivity.class));
        capture();
        Ui.type(search, R.id.edKeyword, "耳机");
        Ui.tap(search, R.id.tvSearch);
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // capture() was installed after the activity started, so the first recorded URL is the
        // search request.
        HttpUrl url = sent.get(0);
        // query(null) drops the query string so only the scheme, host and path are compared.
        assertEquals("https://eco.taobao.com/router/rest", url.newBuilder().query(null).build().toString());
        // The TreeMap sorts parameter names, which is the order the signature uses; sign is
        // removed because it is not part of the signed text.
        TreeMap<String, String> p = new TreeMap<>();
        for (String k : url.queryParameterNames()) p.put(k, url.queryParameter(k));
        String sign = p.remove("sign");
        assertEquals("taobao.tbk.dg.item.coupon.get md5 2.0 json 耳机 1 20",
                String.join(" ", p.get("method"), p.get("sign_method"), p.get("v"), p.get("format"), p.get("q"), p.get("page_no"), p.get("page_size")));
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        time.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // The timestamp is written in GMT+8 and must be within one minute of the current time.
        assertTrue(Math.abs(time.parse(p.get("timestamp")).getTime() - System.currentTimeMillis()) < 60000);
        // The expected signature is built as the secret, then each name followed by its value in
        // sorted name order, then the secret again, hashed with MD5 over UTF-8 bytes. For
        // parameters {a=1, b=2} the text would be secret + "a1b2" + secret. %032X pads with zeros,
        // so a digest that starts with a zero byte still gives 32 upper-case hex digits.
        StringBuilder text = new StringBuilder("YOUR_TBK_APP_SECRET");
        for (String k : p.keySet()) text.append(k).append(p.get(k));
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "YOUR_TBK_APP_SECRET").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032X", new BigInteger(1, md5)), sign);
    }

    /**
     * Clicks the first coupon row on the tab, takes the intent that click started, and builds the
     * detail activity from it, so the detail gets exactly the extras the row sent.
     */
    private ActivityController<SaveMoneyDetailActivity> openFirstItem() {
        MainActivity main = tabWithRows(4, 5);
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        rv.getChildAt(0).performClick();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SaveMoneyDetailActivity.class, open).setup();
    }

    @Test
    public void detailShowsTheGoodsAndReloadsItsImagesOnResume() {
        capture();
        ActivityController<SaveMoneyDetailActivity> detail = openFirstItem();
        SaveMoneyDetailActivity a = detail.get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        View page = a.findViewById(android.R.id.content);
        // On the detail screen the list price is shown without the currency mark, unlike the list
        // row.
        assertEquals("补水保湿面膜 20片装 150人购买 59.90 ￥39.90 ￥20 2030-12-31", String.join(" ",
                text(page, R.id.tvTitle), text(page, R.id.tvSaleNum), text(page, R.id.tvPrice),
                text(page, R.id.tvServerMoney), text(page, R.id.tvMoney), text(page, R.id.tvEndTime)));
        List<String> asked = new ArrayList<>();
        // Only image requests for the item page are collected, and there must be exactly one, for
        // this item's URL.
        for (HttpUrl u : sent) if (u.encodedPath().equals("/taobao/details/pic")) asked.add(u.queryParameter("item_url"));
        assertEquals("[https://detail.tmall.example/item.htm?id=3001]", asked.toString());
        sent.clear();
        // With the record cleared, a pause, stop, restart and resume cycle must send the image
        // request again.
        detail.pause().stop().restart().resume();
        Ui.waitFor(() -> sent.stream().anyMatch(u -> u.encodedPath().equals("/taobao/details/pic")));
    }

    @Test
    public void receiveOpensTheCouponInTaobaoOrItsMarketPage() {
        SaveMoneyDetailActivity a = openFirstItem().get();
        // With activity checks on and no handler, the receive tap must show the not-installed
        // toast. With checks off, it opens the app's market page instead. Once the package is
        // installed in the shadow package manager, the tap opens the coupon link with ACTION_VIEW.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Ui.tap(a, R.id.tvReceive);
        assertEquals("您未安装手机淘宝", toast());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Ui.tap(a, R.id.tvReceive);
        Intent market = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=com.taobao.taobao", market.getDataString());
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        taobao.applicationInfo = new ApplicationInfo();
        taobao.applicationInfo.packageName = taobao.packageName;
        Shadows.shadowOf(a.getPackageManager()).installPackage(taobao);
        Ui.tap(a, R.id.tvReceive);
        Intent open = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("taobao://uland.taobao.example/coupon/edetail?e=3001", open.getDataString());
    }
}
