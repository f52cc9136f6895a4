/*
 * Drives the shipping-address screens under Robolectric: the tab 6 entry opens the list, the
 * list's add button opens the form, and the list is checked again after its controller is cycled
 * back to the foreground. The helpers chain together. openList builds the list activity from the
 * intent that the tap recorded, fill completes and saves the form, and back replays the lifecycle
 * of a return so that the list reloads. Logging in as 13900000000 starts with one seeded default
 * address, while a plain logIn() starts with none. The last test reads the region data that
 * AddressParse loads from the application.
 */
package com.tordavel.app.address;

import static com.tordavel.app.free.FreeTrialTest.nextIntent;
import static com.tordavel.app.free.FreeTrialTest.row;
import static com.tordavel.app.free.FreeTrialTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.ui.address.AddressAddActivity;
import com.tordavel.app.ui.address.AddressListActivity;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.start.Ui;
import java.util.ArrayList;
import java.util.List;
import me.zenvatra.locationaddressparser.AddressParse;
import me.zenvatra.locationaddressparser.LocalName;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class AddressTest extends AppTestCase {

    /** Picks 浙江省 / 杭州市 / 西湖区 / 北山街道 in the four region dialogs. */
    private static void pickRegion(Activity add) {
        // Tapping the region field opens the first-level dialog, and each item click opens the
        // next level's dialog.
        Ui.tap(add, R.id.tvRegion);
        // The indices chosen at each level are 2, 0, 1 and 0; the second test shows that those
        // four dialogs offer 4, 2, 2 and 3 items.
        for (int item : new int[] {2, 0, 1, 0}) {
            Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            // Idling lets the click's posted work show the next dialog before getLatestAlertDialog
            // is read again.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Fills the add screen with a whole address and saves it. */
    public static void fill(Activity add, String name) {
        Ui.type(add, R.id.edName, name);
        Ui.type(add, R.id.edPhone, "13700000000");
        pickRegion(add);
        Ui.type(add, R.id.edAddress, "文三路 1 号");
        Ui.tap(add, R.id.btnSave);
        // The form finishes only after the save succeeds, so waiting here keeps a following back()
        // from reloading the list before the address exists.
        Ui.waitFor(add::isFinishing);
    }

    private static ActivityController<AddressListActivity> openList(MainActivity main) {
        main.selectTab(6);
        // The tab's view attaches asynchronously, so the entry is polled for before it is tapped.
        Ui.waitFor(() -> main.findViewById(R.id.layoutAddress) != null);
        Ui.tap(main, R.id.layoutAddress);
        // Robolectric only records the started intent, so the list is built from that intent to
        // get a controller that back() can cycle.
        return Robolectric.buildActivity(AddressListActivity.class, nextIntent()).setup();
    }

    public static void back(ActivityController<?> c) {
        // Pause, stop, restart and resume mimic coming back from the form, which is what makes the
        // list load again.
        c.pause().stop().restart().resume();
    }

    /** The seeded address of 13900000000 and a second one added through the screens. */
    private static ActivityController<AddressListActivity> twoAddresses(MainActivity main) {
        ActivityController<AddressListActivity> c = openList(main);
        // Waiting for the seeded row first ensures that the later count of 2 means the new address
        // was added.
        rows(c.get(), 1);
        Ui.tap(c.get(), R.id.btnAdd);
        fill(Ui.next(c.get()), "李四");
        back(c);
        rows(c.get(), 2);
        return c;
    }

    @Test
    public void listShowsTheEmptyStateThenTheAddedAddressOnReturn() {
        ActivityController<AddressListActivity> c = openList(logIn());
        AddressListActivity list = c.get();
        // The list loads asynchronously, so the empty-state view is polled for rather than read
        // once.
        Ui.waitFor(() -> list.findViewById(R.id.layoutNoData).getVisibility() == View.VISIBLE);
        Ui.tap(list, R.id.btnAdd);
        Activity add = Ui.next(list);
        assertEquals(AddressAddActivity.class, add.getClass());
        fill(add, "李四");
        back(c);
        // The only address is labelled as default, and its region is joined to the detail with one
        // space.
        assertEquals("[李四, 13700000000, 默认, 浙江省杭州市西湖区北山街道 文三路 1 号, 设为默认, 编辑, 删除]", row(rows(list, 1), 0));
        assertEquals(View.GONE, list.findViewById(R.id.layoutNoData).getVisibility());
    }

    @Test
    public void addRefusesMissingFieldsAndPicksTheRegionStepByStep() {
        ActivityController<AddressListActivity> c = openList(logIn());
        Ui.tap(c.get(), R.id.btnAdd);
        Activity add = Ui.next(c.get());
        Ui.tap(add, R.id.btnSave);
        // The fields are validated in a fixed order: name, phone, region, then detail. Each save
        // shows the toast for the first missing field only.
        assertEquals("请输入收货人姓名", toast());
        Ui.type(add, R.id.edName, "李四");
        Ui.tap(add, R.id.btnSave);
        assertEquals("请输入手机号码", toast());
        Ui.type(add, R.id.edPhone, "13700000000");
        Ui.tap(add, R.id.btnSave);
        assertEquals("请选择所在地区", toast());

        Ui.tap(add, R.id.tvRegion);
        List<String> seen = new ArrayList<>();
        for (int item : new int[] {2, 0, 1, 0}) {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The title and item count of each level's dialog are recorded before that level is
            // picked.
            seen.add(Shadows.shadowOf(d).getTitle() + ":" + d.getListView().getAdapter().getCount());
            Shadows.shadowOf(d).clickOnItem(item);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[选择省份:4, 选择城市:2, 选择区县:2, 选择街道:3]", seen.toString());
        assertEquals("浙江省杭州市西湖区北山街道", ((TextView) add.findViewById(R.id.tvRegion)).getText().toString());
        Ui.tap(add, R.id.btnSave);
        assertEquals("请输入详细地址", toast());
        Ui.type(add, R.id.edAddress, "文三路 1 号");
        Ui.tap(add, R.id.btnSave);
        Ui.waitFor(add::isFinishing);
        assertEquals("保存成功", toast());
        back(c);
        assertTrue(row(rows(c.get(), 1), 0).contains("浙江省杭州市西湖区北山街道 文三路 1 号"));
    }

    @Test
    public void editFillsTheFormAndSavesOverTheSameAddress() {
        ActivityController<AddressListActivity> c = openList(logIn("13900000000", "654321"));
        // The seeded address is the only row, so child 0 is the one being edited.
        rows(c.get(), 1).getChildAt(0).findViewById(R.id.btn_edit).performClick();
        Activity edit = Ui.next(c.get());
        assertEquals("[返回, 编辑收货地址, 王小明, 13900000000, 浙江省杭州市西湖区文新街道, 文一西路 100 号, 保存]",
                Ui.texts(edit.getWindow().getDecorView()).toString());
        Ui.type(edit, R.id.edName, "王大明");
        Ui.tap(edit, R.id.btnSave);
        Ui.waitFor(edit::isFinishing);
        back(c);
        // A single row carrying the new name shows that the save replaced the seeded address
        // rather than adding a second one.
        Ui.waitFor(() -> row(rows(c.get(), 1), 0).startsWith("[王大明, 13900000000, 默认"));
    }

    @Test
    public void deletingTheDefaultMakesTheNextOneDefault() {
        MainActivity main = logIn("13900000000", "654321");
        ActivityController<AddressListActivity> c = twoAddresses(main);
        RecyclerView rv = rows(c.get(), 2);
        // Row 0 is the seeded default; deleting it must pass its default status on to the
        // remaining address.
        rv.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除吗？", Shadows.shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> "删除成功".equals(toast()));
        Ui.waitFor(() -> row(rows(c.get(), 1), 0).startsWith("[李四, 13700000000, 默认"));
        // Reopening the list reads fresh data, which shows that the new default is held on the
        // server and not only in this adapter.
        assertTrue(row(rows(openList(main).get(), 1), 0).startsWith("[李四, 13700000000, 默认"));
    }

    @Test
    public void theRadioMakesOneDefaultOnTheServerAndDeletingAnotherLeavesIt() throws Exception {
        MainActivity main = logIn("13900000000", "654321");
        ActivityController<AddressListActivity> c = twoAddresses(main);
        // A third address is added through the API directly, so it appears only once back()
        // reloads the list.
        api("POST", "/user/address/add/v1000", "Name", "张三", "Mobile", "13600000000", "Address", "文二路 2 号");
        back(c);
        rows(c.get(), 3).getChildAt(2).findViewById(R.id.btn_set_default).performClick();
        Ui.waitFor(() -> "设置成功".equals(toast()));
        // The first row now has no default label, because its phone is followed directly by the
        // region.
        RecyclerView rv = rows(openList(main).get(), 3);
        assertTrue(row(rv, 0).startsWith("[王小明, 13900000000, 浙江省"));
        assertTrue(row(rv, 2).startsWith("[张三, 13600000000, 默认"));

        rv.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> "删除成功".equals(toast()));
        // The extra idle lets any follow-up requests from the delete settle before the list is
        // reopened.
        Ui.idle(500);
        rv = rows(openList(main).get(), 2);
        assertTrue(row(rv, 0).startsWith("[李四, 13700000000, 浙江省"));
        assertTrue(row(rv, 1).startsWith("[张三, 13600000000, 默认"));
    }

    /**
     * Maps the LocalName entries to a printable list of names so that a whole level can be
     * compared in one assertion.
     */
    private static String names(List<LocalName> list) {
        List<String> out = new ArrayList<>();
        for (LocalName n : list) out.add(n.getName());
        return out.toString();
    }

    @Test
    public void addressParseLooksUpTheShippedRegions() {
        AddressParse p = new AddressParse(RuntimeEnvironment.getApplication());
        assertEquals("[北京, 上海, 浙江省, 广东省]", names(p.getProvinces()));
        assertEquals("[市辖区]", names(p.getCities(110000)));
        assertEquals("[广州市, 深圳市]", names(p.getCities(440000)));
        assertEquals("[罗湖区, 福田区, 南山区]", names(p.getAreas(440300)));
        List<LocalName> towns = p.getTowns(330106);
        assertEquals("[北山街道, 西溪街道, 灵隐街道]", names(towns));
        // The town's id extends its area's id 330106 with three more digits.
        assertEquals(330106001, towns.get(0).getId());
        // An id with no towns gives an empty list rather than null.
        assertEquals("[]", names(p.getTowns(330000)));
    }
}
