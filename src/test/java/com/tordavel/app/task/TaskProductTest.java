package com.tordavel.app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.ui.free.ProductSearchActivity;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.app.ui.task.TaskProductDetailActivity;
import com.tordavel.start.Ui;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

public class TaskProductTest extends AppTestCase {

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The row at the adapter position, laid out tall enough to hold every row. */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String rowText(RecyclerView rv, int pos) {
        return String.join("|", Ui.texts(row(rv, pos)));
    }

    /** Opens the trial list row at the position (0 is the header) and waits for its detail. */
    static Activity openRow(Activity from, RecyclerView rv, int pos) {
        row(rv, pos).performClick();
        Activity detail = Ui.next(from);
        Ui.waitFor(() -> !text(detail, R.id.tvTitle).isEmpty());
        return detail;
    }

    /** Pulls the screen's SwipeRefreshLayout down and waits for the spinner to stop. */
    static void pull(Activity a) {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefreshLayout);
        AppTestCase.pull(swipe);
        Ui.waitFor(() -> !swipe.isRefreshing());
    }

    static RecyclerView trialList(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.rv_hot);
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == 5);
        return rv;
    }

    @Test
    public void trialTabListsHotThenWarmUpAndOpensTheDetail() throws Exception {
        MainActivity main = logIn();
        RecyclerView rv = trialList(main);
        assertEquals("正在热抢|补水保湿面膜 10片装|补贴 |￥5.0|下单费 |￥39.9", rowText(rv, 1));
        assertEquals("纯棉短袖T恤 男女同款|补贴 |￥6.0|下单费 |￥49.0", rowText(rv, 3));
        assertTrue(rowText(rv, 4).matches("试用预告\\|每日坚果礼盒 1\\.5kg\\|补贴 \\|￥8\\.0\\|开抢时间 \\|\\d{4}-.*"));

        // pull to refresh replaces the rows
        java.util.List<?> rows = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        Object warmUp = rows.get(3);
        pull(main);
        Ui.waitFor(() -> rows.size() == 4 && rows.get(3) != warmUp);
        Ui.idle(200);
        assertEquals(4, rows.size());

        // scrolling past the logo shows the sticky search bar; tapping the tab again scrolls to the top
        rv.requestLayout();
        Ui.idle(300);
        rv.scrollBy(0, 300);
        assertTrue(shown(main, R.id.headerSearchBar));
        Ui.tap(main, R.id.tabTask);
        Ui.idle(300);
        assertEquals(0, rv.computeVerticalScrollOffset());
        Ui.tap(main, R.id.headerSearchBar);
        assertEquals(ProductSearchActivity.class, Ui.next(main).getClass());

        // the warm-up row opens its detail, counting down to the start
        Activity detail = openRow(main, rv, 4);
        assertEquals(1004L, detail.getIntent().getLongExtra("KEY_INTENT_LONG_PRODUCT", 0));
        assertEquals("每日坚果礼盒 1.5kg", text(detail, R.id.tvTitle));
        assertTrue(shown(detail, R.id.layout_net_time));
        assertFalse(shown(detail, R.id.btnApply));
        Ui.waitFor(() -> text(detail, R.id.tvTip).matches("距开抢时间还有：0[01]时\\d\\d分\\d\\d秒"));
    }

    @Test
    public void searchByTagOrTypedKeywordListsMatchesAndOpensTheDetail() {
        MainActivity main = logIn();
        row(trialList(main), 0).findViewById(R.id.btnSearch).performClick();
        Activity search = Ui.next(main);
        ViewGroup tags = search.findViewById(R.id.historyView);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        Ui.waitFor(() -> tags.getChildCount() == 5);

        Ui.tap(search, R.id.btnSearch);
        Ui.idle(300);
        assertFalse(shown(search, R.id.recyclerView));
        assertTrue(shown(search, R.id.layoutHistory));

        tags.getChildAt(1).performClick();
        Ui.waitFor(() -> shown(search, R.id.recyclerView) && results.getAdapter().getItemCount() == 1);
        assertEquals("蓝牙耳机", text(search, R.id.edSearch));
        assertFalse(shown(search, R.id.layoutHistory));
        assertTrue(rowText(results, 0).startsWith("无线蓝牙耳机 降噪款|"));

        Ui.type(search, R.id.edSearch, "t恤");
        ((EditText) search.findViewById(R.id.edSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.waitFor(() -> rowText(results, 0).startsWith("纯棉短袖T恤 男女同款|"));
        Ui.type(search, R.id.edSearch, "面膜");
        Ui.tap(search, R.id.btnSearch);
        Ui.waitFor(() -> rowText(results, 0).startsWith("补水保湿面膜 10片装|"));
        assertEquals("￥5.0", text(openRow(search, results, 0), R.id.tvMoney));
    }

    @Test
    public void grabASlotThenTheShopIsCheckedBeforeTheOrderNumber() {
        MainActivity main = logIn();
        Activity d = openRow(main, trialList(main), 2);
        assertEquals("无线蓝牙耳机 降噪款", text(d, R.id.tvTitle));
        assertEquals("￥12.0", text(d, R.id.tvMoney));
        assertEquals("￥129.0", text(d, R.id.tvServiceMoney));
        assertTrue(Shadows.shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("主动降噪"));
        assertEquals("立即抢试用", text(d, R.id.btnApply));

        Ui.tap(d, R.id.btnApply);
        Ui.waitFor(() -> "填写订单号".equals(text(d, R.id.btnApply)));
        assertEquals("恭喜抢到试用名额", toast());
        assertEquals("第一步：使用淘宝搜索关键字“蓝牙耳机 降噪”", text(d, R.id.tvStep1));
        assertEquals("第三步：核对店铺名称“声悦数码专营店”下单", text(d, R.id.tvStep3));
        Ui.waitFor(() -> text(d, R.id.tvTip).matches("\\d\\d分\\d\\d秒未填写自动放弃订单"));

        Ui.tap(d, R.id.btnApply);
        assertTrue(shown(d, R.id.layout_input_order) && shown(d, R.id.layout_shop_name));
        assertFalse(d.findViewById(R.id.btn_ok).isEnabled() || d.findViewById(R.id.et_order_number).isEnabled());
        Ui.type(d, R.id.et_shop_name, "别家店");
        Ui.tap(d, R.id.btn_check_shop_name);
        Ui.waitFor(() -> shown(d, R.id.tv_shop_error));
        assertFalse(d.findViewById(R.id.btn_ok).isEnabled());
        Ui.type(d, R.id.et_shop_name, "声悦数码专营店");
        Ui.tap(d, R.id.btn_check_shop_name);
        Ui.waitFor(() -> d.findViewById(R.id.btn_ok).isEnabled());
        assertFalse(shown(d, R.id.tv_shop_error));
        assertEquals("已验证", text(d, R.id.btn_check_shop_name));

        Ui.type(d, R.id.et_order_number, "240601123456");
        Ui.tap(d, R.id.btn_ok);
        Ui.waitFor(() -> !shown(d, R.id.btnApply) && text(d, R.id.tvTip).matches("审核中，预计[23]天后解冻下单费和补贴"));
        assertEquals("提交成功，请等待审核", toast());
        assertFalse(shown(d, R.id.layout_input_order));
    }

    @Test
    public void jdTaskTakesTheNumberWithoutShopCheckAndOpensJdWhenInstalled() throws Exception {
        MainActivity main = logIn();
        Activity d = openRow(main, trialList(main), 3);
        Ui.tap(d, R.id.btnApply);
        Ui.waitFor(() -> shown(d, R.id.btn_open_taobao));
        assertEquals("打开京东", text(d, R.id.btn_open_taobao));
        Ui.tap(d, R.id.btn_open_taobao);
        assertEquals("您的手机还未安装京东APP", toast());

        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName jd = new ComponentName("com.jingdong.app.mall", "com.jingdong.app.mall.Main");
        pm.addActivityIfNotPresent(jd);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            pm.addIntentFilterForActivity(jd, launcher);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        org.robolectric.shadows.ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // drop the earlier screens
        }
        Ui.tap(d, R.id.btn_open_taobao);
        assertEquals(jd, app.getNextStartedActivity().getComponent());

        // order type 4 asks no shop name: the number can be sent at once
        Ui.tap(d, R.id.btnApply);
        assertFalse(shown(d, R.id.layout_shop_name));
        assertTrue(d.findViewById(R.id.btn_ok).isEnabled());
        Ui.type(d, R.id.et_order_number, "JD20240601");
        Ui.tap(d, R.id.btn_ok);
        Ui.waitFor(() -> text(d, R.id.tvTip).startsWith("审核中"));
        pull(d);
        assertEquals("打开京东", text(d, R.id.btn_open_taobao));
        assertFalse(shown(d, R.id.btnApply));
    }
}
