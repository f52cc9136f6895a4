/*
 * Covers the AuthTb account-binding flow reached through layoutTaobao on tab 6. The flow is an
 * account and password form, then a code step, then a screen that waits for review, with the stub
 * deciding the review. The same entry opens a different screen depending on the review state, so
 * several tests reopen it with mineEntry after each step to see where it now leads.
 */
package com.tordavel.app.authtb;

import static com.tordavel.app.free.FreeTrialTest.mineEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.ui.authTB.AuthTbInputAccountActivity;
import com.tordavel.app.ui.authTB.AuthTbMyAccountActivity;
import com.tordavel.app.ui.authTB.AuthTbWaitExamineActivity;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.start.Ui;
import java.util.List;
import org.junit.Test;

public class AuthTbTest extends AppTestCase {

    private static List<String> texts(Activity a) {
        return Ui.texts(a.getWindow().getDecorView());
    }

    private static void submitAccount(Activity in, String account) {
        Ui.type(in, R.id.edAccount, account);
        Ui.type(in, R.id.edPassword, "tbpass");
        Ui.tap(in, R.id.btnSubmit);
        // The code layout becoming visible is the sign that the account step was accepted.
        Ui.waitFor(() -> in.findViewById(R.id.layoutCode).getVisibility() == View.VISIBLE);
    }

    private Activity submitCode(Activity in) {
        // The stub's last code for the logged-in phone is the one this step expects.
        Ui.type(in, R.id.edCode, stub.lastCode(PHONE));
        Ui.tap(in, R.id.btnSubmitCode);
        // A correct code finishes the input screen and starts the wait screen, which is returned
        // here.
        return Ui.next(in);
    }

    @Test
    public void inputSendsAccountThenCodeAndRefusesEmptyFields() {
        Activity in = mineEntry(logIn(), R.id.layoutTaobao);
        assertEquals(AuthTbInputAccountActivity.class, in.getClass());
        Ui.tap(in, R.id.btnSubmit);
        assertEquals("请输入淘宝账号", toast());
        Ui.type(in, R.id.edAccount, "tb_new");
        Ui.tap(in, R.id.btnSubmit);
        assertEquals("请输入淘宝密码", toast());
        submitAccount(in, "tb_new");
        // Once the code step shows, the account fields are hidden.
        assertEquals(View.GONE, in.findViewById(R.id.layoutAccount).getVisibility());
        Ui.tap(in, R.id.btnSubmitCode);
        assertEquals("请输入验证码", toast());
        Activity wait = submitCode(in);
        assertEquals(AuthTbWaitExamineActivity.class, wait.getClass());
        assertTrue(in.isFinishing());
        assertTrue(texts(wait).contains("您的淘宝账号正在审核中，请耐心等待"));
        assertTrue(stub.passTaobaoReview(PHONE));
    }

    @Test
    public void myAccountShowsTheDecryptedAccountAndName() {
        Activity mine = mineEntry(logIn("13900000000", "654321"), R.id.layoutTaobao);
        assertEquals(AuthTbMyAccountActivity.class, mine.getClass());
        assertEquals("[返回, 我的淘宝账号, 淘宝账号, xiaoming_tb, 淘宝昵称, xiaoming_tb]", texts(mine).toString());
    }

    @Test
    public void layoutTaobaoOpensTheScreenOfTheReviewState() {
        MainActivity main = logIn();
        Activity in = mineEntry(main, R.id.layoutTaobao);
        submitAccount(in, "tb_new");
        in = mineEntry(main, R.id.layoutTaobao);
        assertEquals(View.VISIBLE, in.findViewById(R.id.layoutCode).getVisibility());
        submitCode(in);
        assertEquals(AuthTbWaitExamineActivity.class, mineEntry(main, R.id.layoutTaobao).getClass());

        // After a refusal, the entry shows the input form again with the refusal reason in its
        // description.
        stub.refuseTaobaoReview(PHONE, "账号等级不足");
        in = mineEntry(main, R.id.layoutTaobao);
        assertEquals(AuthTbInputAccountActivity.class, in.getClass());
        assertTrue(texts(in).contains("审核未通过：账号等级不足"));
        // Cancelling clears the refused state, so the next opening has no description.
        Ui.tap(in, R.id.btnCancel);
        Ui.waitFor(() -> "已取消授权".equals(toast()));
        in = mineEntry(main, R.id.layoutTaobao);
        assertEquals(View.GONE, in.findViewById(R.id.tvDescription).getVisibility());

        // Binding again after the cancel and passing review shows the newly submitted account
        // name.
        submitAccount(in, "tb_new");
        submitCode(in);
        stub.passTaobaoReview(PHONE);
        Activity mine = mineEntry(main, R.id.layoutTaobao);
        assertEquals(AuthTbMyAccountActivity.class, mine.getClass());
        assertTrue(texts(mine).contains("tb_new"));
    }
}
