/*
 * Rules on the edges of the account flows. A sign the server no longer accepts logs the user out
 * to login. Error codes handled by JsonCallback.onLogicError either log out or only toast. Each
 * form refuses empty fields with a toast before any request is made. The shared ShadowApplication
 * lets the tests check which activity, if any, was started.
 */
package com.tordavel.app.account;

import static com.tordavel.app.account.AccountJobsTest.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import com.google.gson.Gson;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.bean.httpreq.SignUpData;
import com.tordavel.app.bean.httpresp.BaseResponse;
import com.tordavel.app.data.IntentArgumentKey;
import com.tordavel.app.http.callback.JsonCallback;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.app.ui.sign.LoginActivity;
import com.tordavel.app.ui.sign.SignUpActivity;
import com.tordavel.app.ui.sign.SignUpCheckCodeActivity;
import com.tordavel.app.ui.userinfo.BindPhoneActivity;
import com.tordavel.app.ui.userinfo.PhoneChangeCheckCodeActivity;
import com.tordavel.app.ui.userinfo.ResetPasswordActivity;
import com.tordavel.app.ui.userinfo.UserInfoEditNameActivity;
import com.tordavel.start.Ui;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AccountRulesTest extends AppTestCase {
    /**
     * Shared by the tests to read and clear the activities started.
     */
    private final ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void aSignTheServerNoLongerKnowsLogsOutToLogin() {
        MainActivity main = logIn();
        stub.reset(); // the server forgets every sign
        main.selectTab(6); // Mine refreshes the profile
        Ui.waitFor(() -> "登录过期，请重新登录".equals(toast()));
        assertFalse(users().isLogin());
        assertNull(users().getUserInfo());
        assertEquals(LoginActivity.class, Ui.next(main).getClass());
    }

    @Test
    public void errorCodesDecideBetweenLogoutAndAToast() {
        logIn();
        String[][] cases = { // code, server message, toast shown, logged out
                {"2103", "账号已在别处登录", "账号已在别处登录", "1"},
                {"1000", "验证码错误", "验证码错误", ""}, {"1000", "", null, ""}};
        // Each case starts with a saved sign and cleared starts and toasts, so no earlier case can
        // satisfy its checks. Code 2103 logs out and opens login with the server's message; 1000
        // only toasts, and with an empty message it shows no toast at all.
        for (String[] c : cases) {
            users().saveSign("sign");
            app.clearNextStartedActivities();
            ShadowToast.reset();
            BaseResponse r = new Gson().fromJson("{Status:false,ErrorCode:'" + c[0] + "',ErrorMessage:'" + c[1] + "'}", BaseResponse.class);
            // The success handler is empty, so only the shared error handling runs.
            new JsonCallback<BaseResponse>() {
                @Override
                public void onLogicSuccess(BaseResponse response) {
                }
            }.onLogicError(r);
            // Lets anything posted to the main looper run before the checks.
            ShadowLooper.idleMainLooper();
            assertEquals(c[0], c[2], toast());
            // An empty logout flag means the user must still be logged in.
            assertEquals(c[0], c[3].isEmpty(), users().isLogin());
            Intent next = app.getNextStartedActivity();
            assertEquals(c[0], c[3].isEmpty() ? null : LoginActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        logIn();
        app.clearNextStartedActivities();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        for (Activity a : new Activity[] {login, signUp}) {
            // Login and sign-up name their phone field and confirm button differently.
            int phone = a == login ? R.id.edAccount : R.id.edPhone, ok = a == login ? R.id.btnLogin : R.id.btnOk;
            refused(a, ok, "请输入手机号");
            Ui.type(a, phone, PHONE);
            refused(a, ok, "请输入密码");
        }
        // A code screen opened with sign-up data but no code typed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpCheckCodeActivity.class)
                .putExtra(IntentArgumentKey.INSTANCE.getKEY_INTENT_OBJ_SIGN_UP(), new SignUpData("t", "13700000001", "p"));
        refused(Ui.start(intent), R.id.btnOK, "请输入验证码");
        Activity reset = Ui.start(new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class)
                .putExtra(IntentArgumentKey.INSTANCE.getKEY_INTENT_STRING_TITLE(), "找回密码"));
        refused(reset, R.id.btnSendCode, "请输入手机号");
        refused(reset, R.id.btnOk, "请输入验证码");
        Activity name = Robolectric.buildActivity(UserInfoEditNameActivity.class).setup().get();
        // The name screen prefills the current nickname, so the field is cleared first.
        Ui.type(name, R.id.edName, "");
        refused(name, R.id.btnOK, "请输入昵称");
        refused(Robolectric.buildActivity(PhoneChangeCheckCodeActivity.class).setup().get(), R.id.btnOK, "请输入验证码");
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        refused(bind, R.id.btnSendCode, "请输入手机号");
        refused(bind, R.id.btnOk, "请输入验证码");
        // With a code but no phone, the phone is still refused: the code is checked first, then
        // the phone.
        Ui.type(bind, R.id.edCode, "123456");
        refused(bind, R.id.btnOk, "请输入手机号");
        // After a short wait, nothing started, no code went to the user's phone and the bound
        // phone is unchanged, so no refusal reached the server.
        Ui.idle(300);
        assertNull(app.getNextStartedActivity());
        assertNull(stub.lastCode(PHONE));
        assertEquals(PHONE, users().getUserInfo().getMobile());
    }

    /**
     * Toasts are reset first so a toast from an earlier step cannot match.
     */
    private static void refused(Activity a, int button, String why) {
        ShadowToast.reset();
        Ui.tap(a, button);
        assertEquals(why, toast());
    }
}
