package com.tordavel.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.bean.httpresp.UserInfoData;
import com.tordavel.app.data.ConstantsShareKeyKt;
import com.tordavel.app.data.SharedPreferenceUtils;
import com.tordavel.app.data.UserInfoManager;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.app.ui.userinfo.BindPhoneActivity;
import com.tordavel.app.ui.wallet.AddAliPayActivity;
import com.tordavel.app.ui.wallet.BillDetailsActivity;
import com.tordavel.app.ui.wallet.PayAccountManagerActivity;
import com.tordavel.app.ui.wallet.WalletActivity;
import com.tordavel.app.ui.wallet.WithdrawActivity;
import com.tordavel.app.widget.SwipeRefreshAndMoreLoadLayout;
import com.tordavel.start.Ui;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WalletTest extends AppTestCase {
    private static final String PHONE2 = "13900000000";

    /** Mine tab -> 我的钱包, once the wallet has loaded. */
    private static Activity wallet(MainActivity main) {
        main.selectTab(6);
        Ui.tap(main, R.id.layoutWallet);
        Activity wallet = Ui.next(main);
        assertEquals(WalletActivity.class, wallet.getClass());
        Ui.waitFor(() -> !text(wallet, R.id.tvFreezeMoney).isEmpty());
        return wallet;
    }

    private static Activity open(Activity from, int id) {
        Ui.tap(from, id);
        return Ui.next(from);
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1200);
        return rv;
    }

    @Test
    public void walletShowsMoneyAndAccountStatesAndAsksForAPhoneFirst() {
        Activity wallet = wallet(logIn(PHONE2, "654321"));
        Ui.waitFor(() -> text(wallet, R.id.tvAlipayState).equals("管理"));
        assertEquals("35.60", text(wallet, R.id.tvBalance1));
        assertEquals("10.00 元", text(wallet, R.id.tvFreezeMoney));
        assertEquals("未绑定", text(wallet, R.id.tvWechatState));
        Activity wechat = open(wallet, R.id.linWechat);
        assertEquals("微信提现账号", text(wechat, R.id.tvTitle));
        Dialog loading = ShadowDialog.getLatestDialog();
        Ui.waitFor(() -> !loading.isShowing());
        assertEquals(0, ((RecyclerView) wechat.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        UserInfoManager users = UserInfoManager.instance(RuntimeEnvironment.getApplication());
        UserInfoData me = users.getUserInfo();
        me.setMobile("");
        users.login(me);
        assertEquals(BindPhoneActivity.class, open(wallet, R.id.linAlipay).getClass());
        assertEquals(BindPhoneActivity.class, open(wallet, R.id.btnWithdrawals).getClass());
    }

    @Test
    public void billsRefreshAndLoadMoreByFifteen() throws Exception {
        MainActivity main = logIn(PHONE2, "654321");
        for (int i = 0; i < 15; i++) api("POST", "/withdraw/apply", "withdrawAccountId", "701", "Money", "0.01");
        Activity bills = open(wallet(main), R.id.linDetail);
        assertEquals(BillDetailsActivity.class, bills.getClass());
        ListView list = bills.findViewById(R.id.listView);
        Ui.waitFor(() -> list.getCount() == 15);
        List<String> row = Ui.texts(list.getChildAt(0));
        assertEquals(Arrays.asList("提现", "-0.01"), Arrays.asList(row.get(0), row.get(2)));

        SwipeRefreshAndMoreLoadLayout layout = bills.findViewById(R.id.refreshLayout);
        list.smoothScrollToPosition(14);
        Ui.waitFor(() -> list.getFooterViewsCount() == 1);
        assertEquals("正在刷新...", ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString());
        Ui.idle(1500);
        Ui.waitFor(() -> list.getCount() == 16 && list.getFooterViewsCount() == 0);
        assertEquals(Arrays.asList("试用返款", "2024-04-01 10:00:00", "+45.60"), Ui.texts(list.getAdapter().getView(15, null, list)));

        pull(layout);
        Ui.idle(1500);
        Ui.waitFor(() -> list.getCount() == 15 && !layout.isRefreshing());

        UserInfoManager.instance(bills).saveSign("ended"); // the login ends, so the next page fails
        list.smoothScrollToPosition(0);
        list.smoothScrollToPosition(14);
        Ui.waitFor(() -> "登录过期，请重新登录".equals(toast()));
        Ui.idle(1500);
        Activity login = Ui.next(bills); // the app asks to log in again
        Ui.type(login, R.id.edAccount, PHONE2);
        Ui.type(login, R.id.edPassword, "654321");
        Ui.tap(login, R.id.btnLogin);
        Ui.next(login);
        list.smoothScrollToPosition(0);
        list.smoothScrollToPosition(14);
        Ui.idle(1500);
        Ui.waitFor(() -> list.getCount() == 16 && list.getFooterViewsCount() == 0);
    }

    @Test
    public void alipayAccountsAreListedEditedAndAdded() {
        Activity wallet = wallet(logIn(PHONE2, "654321"));
        Ui.waitFor(() -> text(wallet, R.id.tvAlipayState).equals("管理"));
        Activity manager = open(wallet, R.id.linAlipay);
        assertEquals(PayAccountManagerActivity.class, manager.getClass());
        assertEquals("支付宝提现账号", text(manager, R.id.tvTitle));
        RecyclerView rv = manager.findViewById(R.id.recyclerView);
        Ui.waitFor(() -> Ui.texts(laidOut(rv)).equals(Arrays.asList("王小明", "xiaoming@example.com")));

        assertTrue(laidOut(rv).getChildAt(0).findViewById(R.id.btnEdit).performClick());
        Activity edit = Ui.next(manager);
        assertEquals(Arrays.asList("编辑支付宝账号", "xiaoming@example.com", "王小明"),
                Arrays.asList(text(edit, R.id.tvTitle), text(edit, R.id.tvAccount), text(edit, R.id.tvRealName)));
        Ui.tap(edit, R.id.tvSendCode);
        Ui.waitFor(() -> stub.lastCode(PHONE2) != null);
        Ui.type(edit, R.id.tvAccount, "13912345678");
        Ui.type(edit, R.id.tvCode, stub.lastCode(PHONE2));
        Ui.tap(edit, R.id.btnAdd);
        Ui.waitFor(() -> "绑定成功".equals(toast()) && edit.isFinishing());
        Activity again = open(wallet, R.id.linAlipay);
        RecyclerView rv2 = again.findViewById(R.id.recyclerView);
        Ui.waitFor(() -> Ui.texts(laidOut(rv2)).equals(Arrays.asList("王小明", "139****5678")));

        Activity add = open(again, R.id.btnAdd);
        assertEquals(AddAliPayActivity.class, add.getClass());
        assertEquals("添加支付宝账号", text(add, R.id.tvTitle));
    }

    @Test
    public void withoutAnAccountWithdrawLeadsToBindingOneWithTheTextedCode() {
        MainActivity main = logIn();
        Activity wallet = wallet(main);
        Ui.waitFor(() -> text(wallet, R.id.tvAlipayState).equals("未绑定"));
        Activity withdraw = open(wallet, R.id.btnWithdrawals);
        Ui.waitFor(() -> text(withdraw, R.id.tvAccountNumber).equals("去添加"));
        Activity add = open(withdraw, R.id.linChooseWithdrawType);
        assertEquals(AddAliPayActivity.class, add.getClass());
        assertEquals("添加支付宝账号", text(add, R.id.tvTitle));

        Ui.tap(add, R.id.tvSendCode);
        Ui.waitFor(() -> "验证码已发送至138****0000，请注意查收".equals(toast()));
        Ui.type(add, R.id.tvAccount, "shop@example.com");
        Ui.type(add, R.id.tvRealName, "李四");
        Ui.type(add, R.id.tvCode, "0");
        Ui.tap(add, R.id.btnAdd);
        Ui.waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(add.isFinishing());
        Ui.type(add, R.id.tvCode, stub.lastCode(PHONE));
        Ui.tap(add, R.id.btnAdd);
        Ui.waitFor(() -> "绑定成功".equals(toast()) && add.isFinishing());
        Activity after = wallet(main);
        Ui.waitFor(() -> text(after, R.id.tvAlipayState).equals("管理"));
    }

    @Test
    public void sendCodeIsLockedForSixtySecondsAcrossVisits() {
        MainActivity main = logIn();
        Activity wallet = wallet(main);
        Activity add = open(wallet, R.id.linAlipay);
        Ui.waitFor(() -> text(add, R.id.tvSendCode).equals("获取验证码") && add.findViewById(R.id.tvSendCode).isEnabled());
        Ui.tap(add, R.id.tvSendCode);
        Ui.waitFor(() -> text(add, R.id.tvSendCode).matches("重试（\\d+s）") && !add.findViewById(R.id.tvSendCode).isEnabled());
        Ui.tap(add, R.id.btnBack);
        Activity again = open(wallet, R.id.linAlipay);
        Ui.waitFor(() -> text(again, R.id.tvSendCode).matches("重试（\\d+s）") && !again.findViewById(R.id.tvSendCode).isEnabled());
        SharedPreferenceUtils.put(again, ConstantsShareKeyKt.getFLAG_FILE(), ConstantsShareKeyKt.getKEY_LAST_SEND_CODE_ADD_WITHDRAWAL(), System.currentTimeMillis() - 61000);
        Ui.waitFor(() -> text(again, R.id.tvSendCode).equals("获取验证码") && again.findViewById(R.id.tvSendCode).isEnabled());
    }

    @Test
    public void withdrawToTheChosenAccountLowersTheBalanceAndLocksTheAccount() {
        MainActivity main = logIn(PHONE2, "654321");
        Activity withdraw = open(wallet(main), R.id.btnWithdrawals);
        assertEquals(WithdrawActivity.class, withdraw.getClass());
        Ui.waitFor(() -> text(withdraw, R.id.tvAvailable).equals("可提余额：35.60") && text(withdraw, R.id.tvAccountNumber).equals("xiaoming@example.com"));
        Ui.tap(withdraw, R.id.linChooseWithdrawType);
        ((WithdrawActivity) withdraw).getSupportFragmentManager().executePendingTransactions();
        DialogFragment sheet = (DialogFragment) ((WithdrawActivity) withdraw).getSupportFragmentManager().findFragmentByTag("DefaultAccount");
        RecyclerView rows = sheet.getView().findViewById(R.id.data_list);
        Ui.waitFor(() -> Ui.texts(laidOut(rows)).equals(Arrays.asList("王小明", "xiaoming@example.com")));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.is_default).getVisibility());
        assertTrue(rows.getChildAt(0).findViewById(R.id.item).performClick());
        Ui.waitFor(() -> sheet.getDialog() == null || !sheet.getDialog().isShowing());
        assertEquals("支付宝", text(withdraw, R.id.tvAccountType));

        Ui.type(withdraw, R.id.edMoney, "100");
        Ui.tap(withdraw, R.id.btnConfirm);
        Ui.waitFor(() -> "余额不足".equals(toast()));
        Ui.type(withdraw, R.id.edMoney, "10.5");
        Ui.tap(withdraw, R.id.btnConfirm);
        Ui.waitFor(() -> "提现申请成功".equals(toast()) && withdraw.isFinishing());
        Activity wallet = wallet(main);
        Ui.waitFor(() -> text(wallet, R.id.tvBalance1).equals("25.10"));
        Ui.waitFor(() -> text(wallet, R.id.tvAlipayState).equals("管理"));
        Activity manager = open(wallet, R.id.linAlipay);
        RecyclerView rv = manager.findViewById(R.id.recyclerView);
        Ui.waitFor(() -> laidOut(rv).getChildCount() == 1);
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.btnEdit).getVisibility());
    }

    @Test
    public void amountKeepsOneDotAndTwoDecimals() {
        Activity withdraw = open(wallet(logIn()), R.id.btnWithdrawals);
        EditText money = withdraw.findViewById(R.id.edMoney);
        String[][] cases = {{"12.345", "12.34"}, {".5", "0.5"}, {"1.2.3", "1.23"}, {"8", "8"}};
        for (String[] c : cases) {
            money.setText(c[0]);
            assertEquals(c[0], c[1], money.getText().toString());
        }
    }
}
