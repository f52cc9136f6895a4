/*
 * End-to-end account flows driven through the real screens against the `stub` server from
 * AppTestCase: splash refresh, log in, sign up with code resend, password reset, profile edits,
 * phone rebinding, log out, auto-apply and trial tags. Most tests start from logIn() and reach the
 * profile or settings through the Mine tab with mineEntry. users() reads the shared
 * UserInfoManager, so assertions check what was stored and not only what a screen shows. Several
 * tests log in again after a change, because that replaces the local profile with the server's
 * copy and so proves the server kept it.
 */
package com.tordavel.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.baidu.mobstat.StatService;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.bean.httpreq.SignUpData;
import com.tordavel.app.bean.httpresp.UserInfoData;
import com.tordavel.app.data.IntentArgumentKey;
import com.tordavel.app.data.UserInfoManager;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.app.ui.sign.LoginActivity;
import com.tordavel.app.ui.sign.SignUpCheckCodeActivity;
import com.tordavel.app.ui.sign.SignUpSuccessActivity;
import com.tordavel.app.ui.userinfo.UserInfoActivity;
import com.tordavel.start.Ui;
import java.net.URLEncoder;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTestCase {
    /**
     * A number with no account at first; it is used for sign-up and as the new bound phone, and is
     * shown masked as 137****0001.
     */
    private static final String NEW = "13700000001";

    /**
     * Also used by AccountRulesTest through a static import.
     */
    static UserInfoManager users() {
        return UserInfoManager.instance(RuntimeEnvironment.getApplication());
    }

    /**
     * Tab 6 is Mine; the tap on the given view must start an activity, which is returned.
     */
    private static Activity mineEntry(MainActivity main, int id) {
        main.selectTab(6);
        Ui.tap(main, id);
        return Ui.next(main);
    }

    @Test
    public void splashTakesALoggedInUserToMainAfterRefreshingTheProfile() {
        logIn();
        UserInfoData stale = users().getUserInfo();
        // The stored money is made stale so the wait below can only pass once the splash's refresh
        // has written the server's 100.00.
        stale.setMoney("0.00");
        users().login(stale);
        // Cleared so the assert below proves that launching sets the channel.
        StatService.appChannel = null;
        Activity splash = Ui.launch();
        assertEquals("official", StatService.appChannel);
        Ui.waitFor(() -> "100.00".equals(users().getUserInfo().getMoney()));
        Ui.idle(2100);
        assertEquals(MainActivity.class, Ui.next(splash).getClass());
    }

    @Test
    public void logInStoresSignAndProfileAndAWrongPasswordStays() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.type(login, R.id.edAccount, PHONE);
        Ui.type(login, R.id.edPassword, "000000");
        Ui.tap(login, R.id.btnLogin);
        // A wrong password must leave the user logged out and the login screen open for a second
        // try.
        Ui.waitFor(() -> "密码错误".equals(toast()));
        assertFalse(users().isLogin());
        Ui.type(login, R.id.edPassword, PASSWORD);
        Ui.tap(login, R.id.btnLogin);
        assertEquals(MainActivity.class, Ui.next(login).getClass());
        assertTrue(login.isFinishing());
        // The preference value is read raw: the sign must be non-empty, yet must not appear as
        // plain text inside it.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("PsLSOMFspasdoDk", 0).getString("saPQSOSQoslDF", "");
        assertFalse(users().getLoginSign().isEmpty() || stored.contains(users().getLoginSign()));
        assertEquals(PHONE, users().getUserInfo().getMobile());
    }

    @Test
    public void signUpSendsResendsChecksTheCodeAndLogsIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.tap(login, R.id.btnSignUp);
        Activity signUp = Ui.next(login);
        Ui.type(signUp, R.id.edPhone, NEW);
        Ui.type(signUp, R.id.edPassword, "abc123");
        Ui.tap(signUp, R.id.btnOk);
        SignUpCheckCodeActivity check = (SignUpCheckCodeActivity) Ui.next(signUp);
        assertEquals(NEW, text(check, R.id.tvPhone));
        TextView resend = check.findViewById(R.id.btnSendCode);
        // A code is sent on arrival: the button counts down from 60 and stays disabled meanwhile.
        Ui.waitFor(() -> "59 秒后重试".equals(resend.getText().toString()) && !resend.isEnabled());
        check.setSeconds(1); // the minute is over
        Ui.waitFor(resend::isEnabled);
        assertEquals("发送验证码", resend.getText().toString());
        String first = stub.lastCode(NEW);
        Ui.tap(check, R.id.btnSendCode);
        // A different last code proves the resend reached the stub and issued a new code.
        Ui.waitFor(() -> !resend.isEnabled() && !first.equals(stub.lastCode(NEW)));
        String code = stub.lastCode(NEW);
        // Only the first digit is changed, which guarantees a wrong code: 0 becomes 1 and any
        // other digit becomes 0, e.g. 482913 gives 082913.
        Ui.type(check, R.id.edCode, (code.startsWith("0") ? "1" : "0") + code.substring(1));
        Ui.tap(check, R.id.btnOK);
        Ui.waitFor(() -> "验证码错误".equals(toast()));
        Ui.type(check, R.id.edCode, code);
        Ui.tap(check, R.id.btnOK);
        Activity success = Ui.next(check);
        assertEquals(SignUpSuccessActivity.class, success.getClass());
        Ui.tap(success, R.id.btnBack);
        assertEquals(MainActivity.class, Ui.next(success).getClass());
        assertEquals(NEW, users().getUserInfo().getMobile());

        // A fresh code screen for the number just registered: its resend is refused with an
        // already-registered toast, and the button must come back enabled afterwards.
        SignUpCheckCodeActivity late = (SignUpCheckCodeActivity) Ui.start(new Intent(check, SignUpCheckCodeActivity.class)
                .putExtra(IntentArgumentKey.INSTANCE.getKEY_INTENT_OBJ_SIGN_UP(), new SignUpData("t", NEW, "abc123")));
        TextView again = late.findViewById(R.id.btnSendCode);
        late.setSeconds(1);
        Ui.waitFor(again::isEnabled);
        Ui.tap(late, R.id.btnSendCode);
        Ui.waitFor(() -> "该手机号已注册".equals(toast()));
        Ui.waitFor(again::isEnabled);
    }

    /** Send tapped twice before the first reply: the countdown still drops by one a second. */
    private static void sendTwiceCountsDownOnce(Activity a) {
        ShadowToast.reset();
        a.findViewById(R.id.btnSendCode).performClick();
        a.findViewById(R.id.btnSendCode).performClick();
        // Both taps must have produced their toast before the countdown is read.
        Ui.waitFor(() -> ShadowToast.shownToastCount() == 2);
        Ui.idle(4000);
        // The button text starts with the seconds left, so "55 秒后重试" gives 55. After about 4 s
        // from 60, a single timer leaves 53 or more, while two overlapping timers would drop about
        // twice as fast.
        int left = Integer.parseInt(text(a, R.id.btnSendCode).split(" ")[0]);
        assertTrue(left + " s left", left >= 53);
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.tap(login, R.id.tvForget);
        Activity reset = Ui.next(login);
        assertEquals("找回密码", text(reset, R.id.tvTitle));
        Ui.type(reset, R.id.edPhone, PHONE);
        sendTwiceCountsDownOnce(reset);
        Ui.type(reset, R.id.edCode, stub.lastCode(PHONE));
        Ui.tap(reset, R.id.btnOk);
        Activity setNew = Ui.next(reset);
        Ui.type(setNew, R.id.edPassword1, "new111");
        Ui.type(setNew, R.id.edPassword2, "new112");
        Ui.tap(setNew, R.id.btnOk);
        // The mismatch is caught on the device: the toast is checked at once, with no wait for a
        // reply.
        assertEquals("两次密码不一致", toast());
        Ui.type(setNew, R.id.edPassword2, "new111");
        Ui.tap(setNew, R.id.btnOk);
        Ui.waitFor(() -> "新密码设置成功".equals(toast()));
        // Back on the login screen, the old password must now fail and the new one must work.
        Ui.type(login, R.id.edAccount, PHONE);
        Ui.type(login, R.id.edPassword, PASSWORD);
        Ui.tap(login, R.id.btnLogin);
        Ui.waitFor(() -> "密码错误".equals(toast()));
        assertNotNull(logIn(PHONE, "new111"));
    }

    @Test
    public void mineHeaderOpensTheProfileOnlyWhenLoggedIn() {
        MainActivity main = logIn();
        Activity profile = mineEntry(main, R.id.tvUserName);
        assertEquals(UserInfoActivity.class, profile.getClass());
        assertEquals("试用达人", text(profile, R.id.tvName));
        // The masked phone keeps the first three and last four digits.
        assertEquals("138****0000", text(profile, R.id.tvPhone));
        Ui.tap(profile, R.id.layoutPwd);
        assertEquals("修改密码", text(Ui.next(profile), R.id.tvTitle));
        settle();
        // The user is logged out behind the screens' back; tapping the name must then only toast
        // and start nothing.
        users().logout();
        Ui.tap(main, R.id.tvUserName);
        assertEquals("未登录，请登录后继续操作", toast());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Returning to the profile rereads the now-empty store, so the name shows 未登录 and the name
        // editor opens empty.
        back(profile);
        assertEquals("未登录", text(profile, R.id.tvName));
        Ui.tap(profile, R.id.layoutName);
        assertEquals("", text(Ui.next(profile), R.id.edName));
    }

    @Test
    public void nicknameIsSavedAndShown() throws Exception {
        MainActivity main = logIn();
        Activity profile = mineEntry(main, R.id.tvUserName);
        Ui.tap(profile, R.id.layoutName);
        Activity edit = Ui.next(profile);
        assertEquals("试用达人", text(edit, R.id.edName));
        Ui.type(edit, R.id.edName, "新的 名字");
        Ui.tap(edit, R.id.btnOK);
        Ui.waitFor(() -> "修改成功".equals(toast()));
        // The name is stored URL-encoded in UTF-8, with the space as '+'. It is decoded for
        // display, as the screen checks and getNameUrlDecode below show.
        assertEquals(URLEncoder.encode("新的 名字", "UTF-8"), users().getUserInfo().getName());
        back(profile);
        assertEquals("新的 名字", text(profile, R.id.tvName));
        back(main);
        assertEquals("新的 名字", text(main, R.id.tvUserName));
        // Logging in again replaces the stored profile with the server's, proving the new name was
        // saved remotely.
        logIn();
        assertEquals("新的 名字", users().getUserInfo().getNameUrlDecode());
    }

    @Test
    public void boundPhoneIsChanged() {
        MainActivity main = logIn();
        Activity profile = mineEntry(main, R.id.tvUserName);
        Ui.tap(profile, R.id.layoutPhone);
        Activity old = Ui.next(profile);
        assertEquals("138****0000", text(old, R.id.tvPhone));
        // The old phone must be verified with its code before the bind screen opens.
        sendTwiceCountsDownOnce(old);
        Ui.type(old, R.id.edCode, stub.lastCode(PHONE));
        Ui.tap(old, R.id.btnOK);
        Activity bind = Ui.next(old);
        Ui.type(bind, R.id.edPhone, NEW);
        sendTwiceCountsDownOnce(bind);
        Ui.type(bind, R.id.edCode, stub.lastCode(NEW));
        Ui.tap(bind, R.id.btnOk);
        Ui.waitFor(() -> "绑定成功".equals(toast()));
        assertEquals(NEW, users().getUserInfo().getMobile());
        back(profile);
        assertEquals("137****0001", text(profile, R.id.tvPhone));
        // Logging in with the new number and the old password proves the server moved the account.
        assertNotNull(logIn(NEW, PASSWORD));
    }

    @Test
    public void logOutClearsTheUserAndOpensLogin() {
        MainActivity main = logIn();
        Activity settings = mineEntry(main, R.id.layoutSetting);
        // The toast is checked at once, before the next activity is taken.
        Ui.tap(settings, R.id.layoutLogout);
        assertEquals("已退出登录", toast());
        assertEquals(LoginActivity.class, Ui.next(settings).getClass());
        assertFalse(users().isLogin());
        assertNull(users().getUserInfo());
        back(main);
        assertEquals("未登录", text(main, R.id.tvUserName));
    }

    @Test
    public void autoApplyIsSwitchedOnThroughTheAgreementAndOffDirectly() {
        MainActivity main = logIn();
        Activity settings = mineEntry(main, R.id.layoutSetting);
        CompoundButton on = settings.findViewById(R.id.switchButton);
        // Auto-apply starts off for this user.
        assertFalse(on.isChecked());
        Ui.tap(settings, R.id.layoutAuto);
        Activity agreement = Ui.next(settings);
        // Switching on goes through the agreement screen: confirming there turns it on and
        // finishes that screen.
        Ui.tap(agreement, R.id.btnOk);
        Ui.waitFor(() -> "已开启自动报名申领".equals(toast()));
        assertTrue(agreement.isFinishing());
        assertTrue(users().getUserInfo().isIsAutoApplyTry());
        logIn(); // the profile from the server
        assertTrue(users().getUserInfo().isIsAutoApplyTry());
        back(settings);
        assertTrue(on.isChecked());
        // Switching off needs no agreement and is applied straight from settings.
        Ui.tap(settings, R.id.layoutAuto);
        Ui.waitFor(() -> "已关闭自动报名申领".equals(toast()));
        assertFalse(users().getUserInfo().isIsAutoApplyTry());
        logIn();
        assertFalse(users().getUserInfo().isIsAutoApplyTry());
    }

    @Test
    public void trialTagsAreSavedOnCloseAndTickedNextTime() {
        MainActivity main = logIn();
        Activity settings = mineEntry(main, R.id.layoutSetting);
        View hint = settings.findViewById(R.id.tvTag);
        // The hint shows while the user has no tags and must hide once tags are saved.
        assertEquals(View.VISIBLE, hint.getVisibility());
        RecyclerView list = openTags(settings);
        assertEquals(6, list.getAdapter().getItemCount());
        // Ticks only the tag at position 1 of the six.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity tags = (Activity) list.getContext();
        Ui.tap(tags, R.id.btnBack);
        // The tags are saved on leaving the tag screen, so the hint can only hide after this.
        close(tags);
        Ui.waitFor(() -> hint.getVisibility() == View.GONE);
        assertTrue(users().getUserInfo().isIsExistTags());
        list = openTags(settings);
        // On reopening, exactly position 1 must be ticked and the other five must not.
        for (int i = 0; i < 6; i++) {
            CheckBox tick = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cbName);
            assertEquals(i == 1, tick.isChecked());
        }
    }

    /**
     * Waits until the adapter is set, then lays the list out at 1080×1920; without a layout pass a
     * RecyclerView has no child views, and findViewHolderForAdapterPosition would return null.
     */
    private static RecyclerView openTags(Activity settings) {
        Ui.tap(settings, R.id.layoutTag);
        RecyclerView list = Ui.next(settings).findViewById(R.id.recyclerView);
        Ui.waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
