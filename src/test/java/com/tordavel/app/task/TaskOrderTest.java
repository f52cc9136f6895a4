/*
 * Robolectric tests of the trial-order flow: grabbing a slot, the orders list with its state tabs
 * and ticking countdowns, the order detail, the order-number input screen, and the list adapter on
 * its own. grab and orders bring the app to the list, tab waits for a tab's page to hold a given
 * row count, and open clicks a row and waits for the detail to fill in. Row text comes from
 * TaskProductTest.rowText, and expected strings list a row's texts separated by "|".
 */
package com.tordavel.app.task;

import static com.tordavel.app.task.TaskProductTest.row;
import static com.tordavel.app.task.TaskProductTest.rowText;
import static com.tordavel.app.task.TaskProductTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.adapter.TaskProductOderListAdapter;
import com.tordavel.app.bean.httpresp.UserTaskProductOrder;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.app.ui.task.InputOrderInfoActivity;
import com.tordavel.app.ui.task.TaskOrderListActivity;
import com.tordavel.app.ui.task.TaskProductDetailActivity;
import com.tordavel.start.Ui;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

public class TaskOrderTest extends AppTestCase {

    /** Grabs a slot of the product on its detail screen, then closes that screen. */
    private static void grab(MainActivity main, long productId) {
        // The product id is passed under the literal key "KEY_INTENT_LONG_PRODUCT". The wait for
        // the visible apply label ensures the product has loaded before tapping, and the later
        // change to the fill-in label shows that the grab went through.
        ActivityController<TaskProductDetailActivity> c = Robolectric.buildActivity(TaskProductDetailActivity.class,
                new Intent(main, TaskProductDetailActivity.class).putExtra("KEY_INTENT_LONG_PRODUCT", productId)).setup();
        Activity d = c.get();
        Ui.waitFor(() -> d.findViewById(R.id.btnApply).getVisibility() == View.VISIBLE && "立即抢试用".equals(text(d, R.id.btnApply)));
        Ui.tap(d, R.id.btnApply);
        Ui.waitFor(() -> "填写订单号".equals(text(d, R.id.btnApply)));
        // Ends the detail screen's lifecycle before the caller goes on to the orders list.
        c.pause().stop().destroy();
    }

    /**
     * Selects tab index 6, which MainTabsTest shows is the MineFragment tab, then opens its
     * on-trial entry.
     */
    private static TaskOrderListActivity orders(MainActivity main) {
        main.selectTab(6);
        Ui.tap(main, R.id.layoutOnTrial);
        return (TaskOrderListActivity) Ui.next(main);
    }

    /** The list of the tab once it holds that many rows. */
    private static RecyclerView tab(TaskOrderListActivity list, int index, int rows) {
        // The one-element array lets the polling lambda hand back the list it found once the count
        // matches.
        RecyclerView[] rv = new RecyclerView[1];
        Ui.waitFor(() -> (rv[0] = list.getFragments().get(index).getView().findViewById(R.id.recyclerView))
                .getAdapter().getItemCount() == rows);
        return rv[0];
    }

    private static Activity open(Activity from, RecyclerView rv, int pos) {
        row(rv, pos).performClick();
        Activity info = Ui.next(from);
        // The detail loads asynchronously, so a non-empty title is the sign that it has filled in.
        Ui.waitFor(() -> !text(info, R.id.tvProductTitle).isEmpty());
        return info;
    }

    @Test
    public void myTaskOrdersListByStateCountDownAndOpenTheDetailOrTheInput() {
        MainActivity main = logIn();
        // With two grabbed orders, the all tab must hold three rows, the third being a finished
        // order.
        grab(main, 1001);
        grab(main, 1003);
        TaskOrderListActivity list = orders(main);
        assertEquals(Arrays.asList("全部", "待填写", "审核中", "已完成", "已放弃"), Ui.texts(list.findViewById(R.id.magicIndicator)));
        RecyclerView all = tab(list, 0, 3);
        String first = rowText(all, 0), second = rowText(all, 1);
        // Row form: title, commission label, amount, a minutes-and-seconds countdown, then the
        // fill-in button; the countdown digits change, so they are matched by pattern.
        assertTrue(first, first.matches("纯棉短袖T恤 男女同款\\|佣金 \\|￥6\\.0\\|\\d\\d分\\d\\d秒未填写自动放弃订单\\|填写订单号"));
        assertTrue(second.startsWith("补水保湿面膜 10片装|"));
        // Both rows' text must change, which proves every waiting row's countdown ticks.
        Ui.waitFor(() -> !rowText(all, 0).equals(first) && !rowText(all, 1).equals(second));
        assertEquals("儿童保温杯 500ml|佣金 |￥7.0|订单完成，下单费解冻到余额并获得佣金", rowText(all, 2));
        assertEquals(View.VISIBLE, row(all, 2).findViewById(R.id.iconComplete).getVisibility());
        // Tab 1 holds the two waiting orders, tab 3 the finished one, and tab 4 has no orders, so
        // it shows one placeholder row with its empty text.
        tab(list, 1, 2);
        assertTrue(rowText(tab(list, 3, 1), 0).startsWith("儿童保温杯 500ml|"));
        assertEquals("暂无已放弃的订单", rowText(tab(list, 4, 1), 0));

        // Row 1 is product 1001, grabbed first; its button opens the input screen with that id
        // under "INTENT_OBJ_PRODUCT".
        row(all, 1).findViewById(R.id.btnAction).performClick();
        assertEquals(1001L, Ui.next(list).getIntent().getLongExtra("INTENT_OBJ_PRODUCT", 0));
        Activity info = open(list, all, 1);
        assertEquals("补水保湿面膜 10片装", text(info, R.id.tvProductTitle));

        // once given up on its detail, the row deletes the closed order
        Ui.tap(info, R.id.btnCancelOrder);
        Ui.waitFor(() -> "订单已放弃".equals(text(info, R.id.tvState)));
        // Returning to the list must refresh the row to the given-up state, where its button turns
        // into delete.
        back(list);
        Ui.waitFor(() -> rowText(all, 1).endsWith("|订单已放弃|删除"));
        row(all, 1).findViewById(R.id.btnAction).performClick();
        // Deleting removes the row, leaving two, and shows a success toast.
        Ui.waitFor(() -> all.getAdapter().getItemCount() == 2);
        assertEquals("删除成功", toast());
    }

    @Test
    public void orderDetailShowsTheOrderOpensTheProductAbandonsAndDeletes() {
        MainActivity main = logIn();
        grab(main, 1002);
        TaskOrderListActivity list = orders(main);
        // The grabbed order is row 0, and the other row is an existing finished order.
        RecyclerView all = tab(list, 0, 2);
        Activity info = open(list, all, 0);
        assertEquals("无线蓝牙耳机 降噪款", text(info, R.id.tvProductTitle));
        assertEquals("￥129.0", text(info, R.id.tvMoney));
        assertEquals("￥12.0", text(info, R.id.tvServerMoney2));
        assertEquals("填写订单号", text(info, R.id.btnAction));
        assertTrue(shown(info, R.id.btnCancelOrder));
        Ui.waitFor(() -> text(info, R.id.tvState).matches("\\d\\d分\\d\\d秒未填写自动放弃订单"));

        Ui.tap(info, R.id.btnDetail);
        Activity product = Ui.next(info);
        Ui.waitFor(() -> "无线蓝牙耳机 降噪款".equals(text(product, R.id.tvTitle)));
        // Finishing the product screen makes the order detail current again for the taps below.
        product.finish();

        Ui.tap(info, R.id.btnCancelOrder);
        Ui.waitFor(() -> "订单已放弃".equals(text(info, R.id.tvState)));
        assertFalse(shown(info, R.id.btnCancelOrder));
        assertEquals("删除", text(info, R.id.btnAction));
        // After giving up, the action button deletes the order, closes the detail and shows the
        // success toast; back on the list, only one row is left.
        Ui.tap(info, R.id.btnAction);
        Ui.waitFor(info::isFinishing);
        assertEquals("删除成功", toast());
        back(list);
        Ui.waitFor(() -> all.getAdapter().getItemCount() == 1);
    }

    @Test
    public void inputOrderInfoChecksTheShopThenListAndDetailShowTheNumber() {
        MainActivity main = logIn();
        grab(main, 1002);
        TaskOrderListActivity list = orders(main);
        RecyclerView all = tab(list, 0, 2);
        Activity info = open(list, all, 0);
        Ui.tap(info, R.id.btnAction);
        Activity input = Ui.next(info);
        Ui.waitFor(() -> "￥12.0".equals(text(input, R.id.tvMoney)));
        assertEquals("无线蓝牙耳机 降噪款", text(input, R.id.tvProductTitle));
        assertTrue(shown(input, R.id.layout_shop_name));
        // Until the shop name is checked, both the submit button and the order-number field are
        // disabled. A wrong name keeps submit disabled, and a matching name enables it and
        // relabels the check button.
        assertFalse(input.findViewById(R.id.btn_ok).isEnabled() || input.findViewById(R.id.et_order_number).isEnabled());
        Ui.type(input, R.id.et_shop_name, "声悦数码");
        Ui.tap(input, R.id.btn_check_shop_name);
        Ui.waitFor(() -> "店铺名称不正确".equals(toast()));
        assertFalse(input.findViewById(R.id.btn_ok).isEnabled());
        Ui.type(input, R.id.et_shop_name, "声悦数码专营店");
        Ui.tap(input, R.id.btn_check_shop_name);
        Ui.waitFor(() -> input.findViewById(R.id.btn_ok).isEnabled());
        assertEquals("已验证", text(input, R.id.btn_check_shop_name));
        Ui.type(input, R.id.et_order_number, "240601000001");
        Ui.tap(input, R.id.btn_ok);
        Ui.waitFor(input::isFinishing);
        assertEquals("提交成功，请等待审核", toast());

        back(info);
        Ui.waitFor(() -> "240601000001".equals(text(info, R.id.tv_order_number)));
        assertEquals("声悦数码专营店", text(info, R.id.tv_shop_name));
        // The pattern accepts either 2 or 3 days in the review label.
        assertTrue(text(info, R.id.tvState).matches("审核中，预计[23]天后解冻下单费和补贴"));
        assertEquals("修改订单", text(info, R.id.btnAction));
        assertFalse(shown(info, R.id.btnCancelOrder));
        back(list);
        // The list row must show the same review label and the edit button.
        Ui.waitFor(() -> rowText(all, 0).matches(".*\\|审核中，预计[23]天后解冻下单费和补贴\\|修改订单"));
    }

    @Test
    public void detailHidesTheButtonsOfADoneOrderAndAfterOneChangeOfTheNumber() {
        MainActivity main = logIn();
        grab(main, 1001);
        TaskOrderListActivity list = orders(main);
        RecyclerView all = tab(list, 0, 2);
        // Row 1 is the finished order: it shows neither button and keeps its stored order number.
        Activity done = open(list, all, 1);
        Ui.waitFor(() -> text(done, R.id.tvState).startsWith("订单完成"));
        assertFalse(shown(done, R.id.btnAction) || shown(done, R.id.btnCancelOrder));
        assertEquals("241002938475610", text(done, R.id.tv_order_number));

        Activity info = open(list, all, 0);
        // The number is changed twice, and the edit button must be shown before each change. After
        // the second change the button must be hidden.
        for (String number : new String[] {"A1", "A2"}) {
            Ui.waitFor(() -> shown(info, R.id.btnAction));
            Ui.tap(info, R.id.btnAction);
            Activity input = Ui.next(info);
            Ui.waitFor(() -> !text(input, R.id.tvProductTitle).isEmpty());
            Ui.type(input, R.id.et_order_number, number);
            Ui.tap(input, R.id.btn_ok);
            Ui.waitFor(input::isFinishing);
            back(info);
            Ui.waitFor(() -> number.equals(text(info, R.id.tv_order_number)));
        }
        assertFalse(shown(info, R.id.btnAction));
    }

    @Test
    public void orderRowLabelAndButtonFollowTheState() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<UserTaskProductOrder.DataBean> rows = new ArrayList<>();
        // Each case is {state, editNum, isShop}, and expected gives each row's label and button in
        // the same order. {1,0,0} is under review with no edits and shows the edit button, while
        // {1,1,0} is the same state after one edit and shows no button. {0,0,1} with isShop true
        // shows the abnormal-closed label with delete, even though state is 0.
        int[][] cases = {{0, 0, 1}, {-3, 0, 0}, {-2, 0, 0}, {-1, 0, 0}, {0, 0, 0}, {1, 0, 0}, {1, 1, 0}, {2, 0, 0}};
        for (int[] c : cases) {
            UserTaskProductOrder.DataBean b = new UserTaskProductOrder.DataBean();
            b.setState(c[0]);
            b.setEditNum(c[1]);
            b.setIsShop(c[2] == 1);
            b.setProductId(1001);
            b.setTitle("t");
            b.setImageUrls(Collections.singletonList("http://accountappapi.mall.example/img/p1001.png"));
            // writeLastTime 3661 is 3600 + 60 + 1 seconds and shows as 01, 01, 01 in hours,
            // minutes and seconds; waitSuccessLastTime 172800 is 2 × 86400 seconds and shows as 2
            // days.
            b.setWriteLastTime(3661);
            b.setWaitSuccessLastTime(172800);
            rows.add(b);
        }
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(new TaskProductOderListAdapter(a, rows));
        String[] expected = {"订单异常已关闭|删除", "订单已放弃|删除", "已被取消资格|删除", "订单已放弃，超时未填写订单号|删除",
            "01时01分01秒未填写自动放弃订单|填写订单号", "审核中，预计2天后解冻下单费和补贴|修改订单", "审核中，预计2天后解冻下单费和补贴",
            "订单完成，下单费解冻到余额并获得佣金"};
        // Every row shares the prefix, because each bean has title "t" and no amount set, which
        // shows as ￥0.0.
        for (int i = 0; i < expected.length; i++) assertEquals("t|佣金 |￥0.0|" + expected[i], rowText(rv, i));

        // Row 5 is under review with no edits; its button must open the input screen for product
        // 1001.
        row(rv, 5).findViewById(R.id.btnAction).performClick();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InputOrderInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1001L, started.getLongExtra("INTENT_OBJ_PRODUCT", 0));

        // each second's redraw hands the rows their views anew: the waiting row shows its button and no done icon
        Ui.waitFor(() -> rowText(rv, 4).startsWith("t|佣金 |￥0.0|01时01分00秒"));
        assertEquals("t|佣金 |￥0.0|01时01分00秒未填写自动放弃订单|填写订单号", rowText(rv, 4));
        assertEquals(View.GONE, row(rv, 4).findViewById(R.id.iconComplete).getVisibility());
    }

    @Test
    public void inputOrderInfoTakesNoSubmitWithoutItsProduct() {
        MainActivity main = logIn();
        // Product 9999 is not in the data, so the screen toasts that the product does not exist,
        // and even a full check and submit must not finish it.
        Activity input = Robolectric.buildActivity(InputOrderInfoActivity.class,
                new Intent(main, InputOrderInfoActivity.class).putExtra("INTENT_OBJ_PRODUCT", 9999L)).setup().get();
        Ui.waitFor(() -> "商品不存在".equals(toast()));
        Ui.type(input, R.id.et_shop_name, "声悦数码专营店");
        Ui.tap(input, R.id.btn_check_shop_name);
        Ui.type(input, R.id.et_order_number, "240601000001");
        Ui.tap(input, R.id.btn_ok);
        assertFalse(input.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ordersListPagesFromTheFirstPageAndReloadsItOnReturn() throws Exception {
        Object user = seed("users").get(0);
        // Pads the seeded user's Orders list by reflection, repeating the first order until there
        // are 12. The first page shows 10, and scrolling must load the other 2.
        java.lang.reflect.Field field = user.getClass().getDeclaredField("Orders");
        field.setAccessible(true);
        java.util.List<Object> orders = (java.util.List<Object>) field.get(user);
        while (orders.size() < 12) orders.add(orders.get(0));
        TaskOrderListActivity list = orders(logIn());
        RecyclerView all = tab(list, 0, 10);
        all.smoothScrollToPosition(9);
        Ui.waitFor(() -> all.getAdapter().getItemCount() == 12);
        // After idling, the count must still be 12, so no extra page load has added duplicate
        // rows.
        Ui.idle(300);
        assertEquals(12, all.getAdapter().getItemCount());
        // On return, the all tab must go back to the first page of 10 rows rather than keep the 12
        // already loaded.
        back(list);
        tab(list, 0, 10);
    }
}
