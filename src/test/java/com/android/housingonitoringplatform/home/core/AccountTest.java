/*
 * Drives the account flows through the real screens against the stub `server`: registering a new
 * number, resetting a forgotten password, and logging out from Settings as a user and as an agent.
 * Each flow types into the screen's fields and taps its buttons, then checks the last toast and
 * the rows the server stored. An SMS code can only be read with `server.lastSms` after the "code
 * sent" toast has appeared, so each flow waits for that toast before it fills in the code. Logout
 * is one helper run for both roles; it first logs in through `CoreTest.login`.
 */
package com.android.housingonitoringplatform.home.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act.SettingActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.RegisterActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.SettingPwdActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/** Register and reset a password with an SMS code (from the login screen), and log out from Settings. */
public class AccountTest extends CoreTest {

    /**
     * The registration test requires that no user row carries this number until registration
     * succeeds, and checks this after the wrong-code attempt.
     */
    private static final String NEW_PHONE = "13900001234";

    /**
     * Fills all four fields and then taps register, so each attempt overwrites every value left by
     * the one before.
     */
    private static void fillRegister(Activity r, String phone, String code, String pwd, String pwd1) {
        type(r, R.id.phone_number, phone);
        type(r, R.id.phone_code, code);
        type(r, R.id.password, pwd);
        type(r, R.id.password1, pwd1);
        click(r, R.id.register);
    }

    @Test
    public void registerWithAnSmsCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.register);
        RegisterActivity r = next(login, RegisterActivity.class);
        // "1390000" has only seven digits. The refusal toast is read at once without waiting, so
        // the phone check must happen on the main thread before any request is sent.
        type(r, R.id.phone_number, "1390000");
        click(r, R.id.code_bnt);
        assertEquals("请输入正确的手机号码", lastToast());
        type(r, R.id.phone_number, NEW_PHONE);
        click(r, R.id.code_bnt);
        waitUntil("code sent", () -> "验证码已发送".equals(lastToast()));
        // This is only valid after the wait above, because the server records the SMS when it
        // answers the code request.
        String code = server.lastSms(NEW_PHONE);

        // Empty code, a three-letter password and mismatched passwords are each refused with a
        // toast that is asserted without waiting, so none of these attempts reaches the server.
        fillRegister(r, NEW_PHONE, "", "abcdef", "abcdef");
        assertEquals("请将注册信息填写完整再进行注册...", lastToast());
        fillRegister(r, NEW_PHONE, code, "abc", "abc");
        assertEquals("您设置的密码过于简单，请重新设置", lastToast());
        fillRegister(r, NEW_PHONE, code, "abcdef", "abcdeg");
        assertEquals("两次输入的密码不一致...", lastToast());
        // Picks a code that cannot match the real one: "000000" unless the sent code is itself
        // "000000", in which case "111111".
        fillRegister(r, NEW_PHONE, code.equals("000000") ? "111111" : "000000", "abcdef", "abcdef");
        waitUntil("wrong code refused", () -> "验证码错误".equals(lastToast()));
        // A refused code must leave no user row for the number behind.
        assertNull(server.data().first("users", "mobilephone", NEW_PHONE));

        fillRegister(r, NEW_PHONE, code, "abcdef", "abcdef");
        // The screen finishing marks success; the success toast is read only once that has
        // happened.
        waitUntil("registered", r::isFinishing);
        assertEquals("注册成功", lastToast());
        // The server keeps the password exactly as typed, "abcdef".
        assertEquals("abcdef", server.data().first("users", "mobilephone", NEW_PHONE).get("password").getAsString());
        login(NEW_PHONE, "abcdef", false);
        assertTrue(MyData.isLogin);
    }

    @Test
    public void resetAForgottenPasswordThenLogIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.update_pwd);
        SettingPwdActivity s = next(login, SettingPwdActivity.class);
        // The same screen serves the forgotten-password case when it is opened from login's
        // update_pwd button.
        assertEquals("忘记密码", text(s, R.id.top_title_tv));
        type(s, R.id.phone_number, USER_PHONE);
        click(s, R.id.getcode);
        waitUntil("code sent", () -> "验证码已发送".equals(lastToast()));
        type(s, R.id.phone_code, server.lastSms(USER_PHONE));
        // "12345" (five characters) is refused locally, like "abc" at registration; "new-secret"
        // is accepted.
        type(s, R.id.new_pwd, "12345");
        click(s, R.id.update_pwd);
        assertEquals("您设置的密码过于简单，请重新设置", lastToast());
        type(s, R.id.new_pwd, "new-secret");
        click(s, R.id.update_pwd);
        waitUntil("saved", s::isFinishing);
        assertEquals("密码修改成功", lastToast());

        // The old shared PASSWORD must now be refused, which proves the server replaced it and did
        // not only accept the new one.
        login(USER_PHONE, PASSWORD, false);
        assertEquals("用户名或密码错误", lastToast());
        login(USER_PHONE, "new-secret", false);
        assertTrue(MyData.isLogin);
    }

    /**
     * Logs in with the shared PASSWORD for either role, then logs out through Settings and the
     * confirm dialog.
     */
    private void logOut(String phone, boolean agent) {
        login(phone, PASSWORD, agent);
        // Captured before logging out, so the test can check afterwards that the server deleted
        // this session row.
        String session = MyData.sessionId;
        SettingActivity s = start(SettingActivity.class);
        assertEquals("设置", text(s, R.id.top_title_tv));
        click(s, R.id.exit);
        // The exit button shows a confirm dialog; the newest dialog is taken to be that one, so no
        // other dialog may open in between.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定需要退出系统吗？", ((android.widget.TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.tv_sure).performClick();
        waitUntil("logged out", s::isFinishing);
        // Logging out must clear every layer: the server session, the in-memory and saved login
        // flags, the saved user name, and the push alias and tags.
        assertNull(server.data().first("sessions", "id", session));
        assertFalse(MyData.isLogin || SharedPreUtil.isLogin(app()));
        assertEquals("", SharedPreUtil.getUserName(app()));
        assertNull(JPushInterface.alias);
        assertTrue(JPushInterface.tags.isEmpty());
        // After logout the login screen is the next activity started.
        Intent next = org.robolectric.Shadows.shadowOf(s).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void userLogsOutFromSettings() {
        logOut(USER_PHONE, false);
    }

    @Test
    public void agentLogsOutFromSettings() {
        logOut(AGENT_PHONE, true);
    }
}
